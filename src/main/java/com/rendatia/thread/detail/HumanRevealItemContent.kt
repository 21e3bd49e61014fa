/*
 * Draws one photo row item: the URL at index is loaded by Coil's AsyncImage into a 96 dp square,
 * clipped to the theme card radius, and a tap passes that same URL to onPhotoTap.
 */
package com.rendatia.thread.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun LazyItemScope.HumanRevealItemContent(
    index: Int,
    items: List<String>,
    onPhotoTap: (String) -> Unit,
) {
    // An index outside items throws IndexOutOfBoundsException.
    val url = items[index]
    // The null contentDescription makes accessibility services treat the photo as decorative, and
    // Crop scales it to cover the box and trims overflow, so photos of any aspect ratio fill the
    // same tile.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier =
            Modifier
                .size(96.dp)
                .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
                .clickable { onPhotoTap(url) },
        contentScale = ContentScale.Crop,
    )
}
