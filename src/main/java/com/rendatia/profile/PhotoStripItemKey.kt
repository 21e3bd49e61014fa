package com.rendatia.profile

/** Photo grid item key by index, taken from the item at that index. */
internal class PhotoStripItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must be a valid position in items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
