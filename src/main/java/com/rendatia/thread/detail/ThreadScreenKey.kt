/*
 * Maps a list index to the key of items[index] using the supplied key function.
 */
package com.rendatia.thread.detail

class ThreadScreenKey(
    private val key: (Any?) -> Any?,
    private val items: List<MessageListItem>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
