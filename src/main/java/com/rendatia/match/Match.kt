/*
 * Immutable record of one match, as seen from the current user's side.
 */
package com.rendatia.match

public data class Match(
    public val id: String,
    public val threadId: String,
    public val participants: List<String>,
    public val otherUid: String,
    public val otherName: String?,
    public val lastMessagePreview: String,
    public val lastMessageAtMillis: Long,
    public val isActive: Boolean,
)
