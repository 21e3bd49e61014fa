package com.rendatia.profile

/** Photo grid item content type by index, taken from the item at that index. */
internal class PhotoStripItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The contentType lambda gets the item, not the index; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
