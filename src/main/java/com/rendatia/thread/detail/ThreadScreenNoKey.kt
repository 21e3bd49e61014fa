package com.rendatia.thread.detail

// Yields null for any item.
object ThreadScreenNoKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
