/*
 * Turns a per-item content-type function into a per-index one by indexing into items.
 */
package com.rendatia.browse

class BrowseItemsContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
