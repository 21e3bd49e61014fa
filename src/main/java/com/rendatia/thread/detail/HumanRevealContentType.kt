/*
 * Adapts an item-based content-type function to an index-based one by looking up items[index].
 */
package com.rendatia.thread.detail

class HumanRevealContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
