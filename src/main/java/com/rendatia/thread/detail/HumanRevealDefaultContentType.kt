package com.rendatia.thread.detail

// Yields null for any item.
object HumanRevealDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
