/*
 * Index-to-content-type adapter for thread rows; it applies contentType to items[index], and an
 * index out of range throws.
 */
package com.rendatia.thread.detail

class ThreadScreenContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<MessageListItem>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
