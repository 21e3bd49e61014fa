package com.rendatia.thread

/** Lifecycle status of a thread. */
enum class ThreadStatus {
    ACTIVE,
    ARCHIVED,
    /**
     * Thread also keeps a separate revealed flag beside this status.
     */
    REVEALED,
    DISMISSED
}
