/*
 * Maps an index to its item's key; out-of-range indexes throw.
 */
package com.rendatia.profile

class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
