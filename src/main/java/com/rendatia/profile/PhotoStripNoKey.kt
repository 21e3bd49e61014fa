package com.rendatia.profile

/** Default photo grid item key: no key for any item. */
internal object PhotoStripNoKey : (Any?) -> Any? {
    /**
     * Null for every item, so no item carries a key of its own.
     */
    override fun invoke(item: Any?): Any? = null
}
