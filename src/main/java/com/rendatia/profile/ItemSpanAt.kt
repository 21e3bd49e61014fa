/*
 * Turns a per-item span lambda into an index-based one for lazy grids.
 */
package com.rendatia.profile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanAt<T>(
    private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
    private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * Runs span with the grid's scope as receiver; out-of-range indexes throw.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
      scope.span(items[index])
}
