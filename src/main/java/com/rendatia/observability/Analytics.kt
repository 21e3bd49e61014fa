/*
 * Wraps Firebase Analytics and Crashlytics in one Hilt singleton. Named events with string
 * parameters go to Analytics, while exceptions and breadcrumbs go to Crashlytics, and the user id
 * goes to both. The two log overloads differ: the Event one records an analytics event, and the
 * String one only appends a Crashlytics breadcrumb.
 */
package com.rendatia.observability

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Analytics @Inject constructor(
    @ApplicationContext appContext: Context,
) {

    private val firebase = FirebaseAnalytics.getInstance(appContext)
    private val crash = FirebaseCrashlytics.getInstance()

    /**
     * Each parameter becomes a string entry in the Bundle, and an empty map logs the event with an
     * empty Bundle.
     */
    fun log(event: Event, params: Map<String, String> = emptyMap()) {
        val bundle = Bundle().apply {
            params.forEach { (key, value) -> putString(key, value) }
        }
        firebase.logEvent(event.key, bundle)
    }

    fun setUserId(uid: String?) {
        firebase.setUserId(uid)
        // Crashlytics' setter takes a non-null String, so a null uid is passed as an empty string,
        // while Analytics receives the null directly.
        if (uid != null) crash.setUserId(uid) else crash.setUserId("")
    }

    fun recordNonFatal(t: Throwable) {
        crash.recordException(t)
    }

    fun log(breadcrumb: String) {
        crash.log(breadcrumb)
    }

    /**
     * The key string, not the constant name, is the event name sent to Analytics.
     */
    enum class Event(val key: String) {
        SignupStart("signup_start"),
        TosAccepted("tos_accepted"),
        BirthdateSet("birthdate_set"),
        NameSubmitted("name_submitted"),
        BioSubmitted("bio_submitted"),
        PhotoUploaded("photo_uploaded"),
        LocationGranted("location_granted"),
        PreferencesSet("preferences_set"),
        OnboardingConfirmed("onboarding_confirmed"),
        ThreadOpened("thread_opened"),
        MessageSent("message_sent"),
        RevealTriggered("reveal_triggered"),
        MatchCreated("match_created"),
        Unmatched("unmatched"),
        ReportSubmitted("report_submitted"),
        BlockCreated("block_created"),
        AccountDeleted("account_deleted"),
    }
}
