/*
 * Holds the navigation route strings as constants and builds the concrete routes that carry an
 * argument.
 */
package com.rendatia.ui.navigation

import java.net.URLEncoder
import kotlin.text.Charsets

object Route {
    const val Home = "home"
    const val Feed = "feed"
    const val Browse = "browse"
    const val Matches = "matches"
    const val Thread = "thread/{threadId}"
    const val Profile = "profile"
    const val EditPhotos = "profile/edit/photos"
    const val EditName = "profile/edit/name"
    const val EditBio = "profile/edit/bio"
    const val EditBioWithSuggestion = "profile/edit/bio/suggest"
    const val Settings = "settings"
    const val EditPreferences = "settings/preferences"
    const val HowItWorks = "settings/how-it-works"

    /**
     * Fills the threadId placeholder of Thread with the id as given, without encoding, so
     * thread("42") yields thread/42.
     */
    fun thread(threadId: String): String = "thread/$threadId"

    /**
     * Form-encodes the suggestion as UTF-8 into a text query argument, so "hi there" becomes
     * profile/edit/bio/suggest?text=hi+there.
     */
    fun editBioWithSuggestion(suggestion: String): String =
        "profile/edit/bio/suggest?text=${URLEncoder.encode(suggestion, Charsets.UTF_8.name())}"
}
