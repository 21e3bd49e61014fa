package com.rendatia.thread

/**
 * A conversation thread. Optional fields are null (or empty) when the
 * information is not available.
 */
data class Thread(
    val id: String,
    val recipientUid: String,
    /** Total exchanges so far. */
    val exchangeCount: Int,
    /** Whether the thread has been revealed. */
    val revealed: Boolean,
    val revealType: RevealType?,
    /** UID of the initiator, once revealed. */
    val revealedInitiatorUid: String?,
    val revealAiArchetype: String?,
    /** Whether the thread is still in its initial phase. */
    val isInitial: Boolean,
    val lastMessagePreview: String,
    val lastMessageFrom: MessageSide,
    val lastMessageAtMillis: Long,
    val status: ThreadStatus,
    /** Thread kind, if known. */
    val kind: String? = null,
    /** Optional user signal. */
    val userSignal: String? = null,
    /** When the recipient started typing, if known. */
    val typingRecipientSinceMillis: Long? = null,
    /** When the initiator started typing, if known. */
    val typingInitiatorSinceMillis: Long? = null,
    /** Participants that requested a reveal. */
    val revealRequestedBy: Set<String> = emptySet()
)
