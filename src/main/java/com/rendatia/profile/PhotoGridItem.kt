package com.rendatia.profile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.rendatia.onboarding.photos.PhotoViewModel

/**
 * Content of one cell in the photo grid: shows the tile for the photo at the given index. Reading
 * state/viewModel/mutableState at call time always picks up the latest values.
 */
class PhotoGridItem(
    private val items: List<String>,
    private val viewModel: PhotoViewModel,
    private val state: State<EditPhotosUiState>,
    private val viewerPhotoId: MutableState<String?>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyGridItemScope, index: Int) {
    // photoId comes from items, while the delete rule counts the photoIds in state.
    val photoId = items[index]
    // Reading state.value here recomposes this cell whenever the state changes.
    val uid = state.value.uid
    // Deleting is only allowed while more than three photos remain and no upload is running.
    val canDelete = state.value.photoIds.size > 3 && !state.value.isUploading
    // Callbacks are remembered per photoId so PhotoTile gets stable lambdas across recompositions.
    PhotoTile(
        uid = uid,
        photoId = photoId,
        removable = canDelete,
        onClick = remember(photoId) { { viewerPhotoId.value = photoId } },
        onRemove = remember(viewModel, photoId) { { viewModel.onDeletePhoto(photoId) } },
    )
  }
}
