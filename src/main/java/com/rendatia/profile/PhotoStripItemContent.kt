package com.rendatia.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.rendatia.auth.UserProfile
import com.rendatia.ui.theme.RendatiaTheme

/**
 * Photo grid cell: shows one photo of [profile]; tapping it reports the photo id.
 */
internal class PhotoStripItemContent(
    private val items: List<Any?>,
    private val onPhotoTap: (String) -> Unit,
    private val profile: UserProfile,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // Each item must be a String photo id; any other type throws ClassCastException here.
        val photoId = items[index] as String
        val shape = RoundedCornerShape(RendatiaTheme.dimens.cardRadius)
        // Width sets height at 3:4, so a 90 dp wide cell is 120 dp tall. Clipping comes before the
        // background so the fill keeps the rounded corners. A tap reports the photo id.
        Box(
            modifier =
                Modifier
                    .aspectRatio(3f / 4f)
                    .clip(shape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { onPhotoTap(photoId) },
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncPhoto(
                uid = profile.uid,
                photoId = photoId,
            )
        }
    }
}
