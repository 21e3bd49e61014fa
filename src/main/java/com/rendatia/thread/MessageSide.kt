package com.rendatia.thread

/** Which participant a message is from. */
enum class MessageSide {
    /**
     * Initiator's UID stays hidden; Thread exposes it only as revealedInitiatorUid.
     */
    INITIATOR,
    RECIPIENT
}
