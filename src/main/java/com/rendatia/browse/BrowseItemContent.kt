/*
 * Builds a per-index lazy-list item renderer: each profile becomes a card whose tap opens its
 * opener sheet.
 */
package com.rendatia.browse

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

fun browseItemContent(
    items: List<BrowseRepository.BrowseProfile>,
    viewModel: BrowseViewModel,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val profile = items[index]
    BrowseCard(profile) { viewModel.openOpener(profile) }
}
