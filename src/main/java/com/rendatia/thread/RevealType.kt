package com.rendatia.thread

/** What a revealed thread unmasked. */
enum class RevealType {
    /**
     * Thread.revealType is null when this is not known.
     */
    HUMAN,
    AI
}
