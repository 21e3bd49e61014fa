/*
 * Maps a list index to a key by applying key to items[index].
 */
package com.rendatia.thread.detail

class HumanRevealKey(private val key: (Any?) -> Any?, private val items: List<String>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
