package com.rendatia;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0c0003;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0c000d;

        public static int default_web_client_id = 0x7f0c0023;
        public static int gcm_defaultSenderId = 0x7f0c0029;
        public static int google_api_key = 0x7f0c002a;
        public static int google_app_id = 0x7f0c002b;
        public static int google_crash_reporting_api_key = 0x7f0c002c;
        public static int google_storage_bucket = 0x7f0c002d;
        public static int project_id = 0x7f0c006b;
        public static int signin_headline = 0x7f0c0070;
        public static int signin_sub = 0x7f0c0071;
        public static int signin_cta = 0x7f0c006f;
    }

    public static final class color {
        private color() {}
        public static int splash_background = 0x7f040016;
        public static int ic_launcher_background = 0x7f040013;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0003;
        public static int ic_launcher_foreground = 0x7f0a0002;
        public static int ic_launcher_background = 0x7f0a0001;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_monochrome = 0x7f06001d;
        public static int ic_launcher_foreground = 0x7f06001c;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f0f0000;
        public static int data_extraction_rules = 0x7f0f0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_Rendatia = 0x7f0d000c;
    }
}
