/*
 * Maps a per-item key function to a per-index one over items.
 */
package com.rendatia.browse

class BrowseItemsKey(private val key: (item: Any) -> Any, private val items: List<Any>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
