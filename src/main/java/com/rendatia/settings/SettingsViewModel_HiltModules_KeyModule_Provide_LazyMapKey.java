package com.rendatia.settings;

/**
 * Holds the class name used as the lazy map key for {@link SettingsViewModel}.
 */
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static SettingsViewModel keepFieldType;

  /**
   * Must stay equal to SettingsViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.rendatia.settings.SettingsViewModel";
}
