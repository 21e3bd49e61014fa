/*
 * Renders the profile photo editor from PhotoViewModel state: a two-column grid of stored photos,
 * each with a remove button, an add tile that opens the system photo picker, and a fullscreen
 * viewer for the tapped photo. Picked URIs go to onPhotosPicked and removals go to onDeletePhoto,
 * and the grid recomposes from the state the view model then emits. Each PhotoTile resolves its
 * own download URL from Firebase Storage under photos/uid/photoId, the same path handed to the
 * viewer. While an upload runs, a translucent scrim covers the grid and swallows taps.
 */
package com.rendatia.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.onboarding.photos.PhotoViewModel
import com.rendatia.ui.theme.RendatiaTheme
import kotlinx.coroutines.tasks.await

/** The photo editor's state is the photo step's, shared through [PhotoViewModel]. */
typealias EditPhotosUiState = PhotoViewModel.UiState

/**
 * Edit photos screen: grid of existing photos, fullscreen viewer on tap,
 * and an add tile that shows upload progress.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditPhotosScreen(
  onBack: () -> Unit,
  model: PhotoViewModel = hiltViewModel(),
) {
  // State is collected only while the lifecycle is at least STARTED, so the grid stops updating in
  // the background.
  val uiState by model.uiState.collectAsStateWithLifecycle()
  // The viewer selection lives here rather than in the view model; plain remember keeps it across
  // recompositions but not across configuration changes.
  var selectedPhotoId by remember { mutableStateOf<String?>(null) }

  // Photo picker launcher
  val pickerLimit = uiState.remainingSlots.coerceAtLeast(2)
  // PickMultipleVisualMedia requires a max greater than one, so the limit is floored at 2:
  // remainingSlots 4 gives 4, while 1 or 0 gives 2. A cancelled picker returns an empty list,
  // which is not forwarded.
  val picker = rememberLauncherForActivityResult(
    ActivityResultContracts.PickMultipleVisualMedia(pickerLimit)
  ) { uris: List<Uri> ->
    if (uris.isNotEmpty()) model.onPhotosPicked(uris)
  }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { },
        navigationIcon = {
          IconButton(onClick = onBack) {
            Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
          }
        },
        colors = TopAppBarDefaults.topAppBarColors(
          containerColor = MaterialTheme.colorScheme.background,
        ),
      )
    },
    containerColor = MaterialTheme.colorScheme.background,
  ) { insets ->
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(insets)
        .padding(horizontal = RendatiaTheme.dimens.screenEdge),
      verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(RendatiaTheme.dimens.l))

        Text(
          "3–6 photos. Hidden until a conversation reveals. Tap to view, × to remove.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
        )

        Spacer(Modifier.height(RendatiaTheme.dimens.l))

        // weight(1f) gives the grid only the height left over, so the error text and bottom spacer
        // below it stay on screen.
        Box(modifier = Modifier.weight(1f)) {
          LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m),
            horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m),
          ) {
            // Keying by photo id keeps each tile's remembered URL attached to its photo when
            // others are removed. Lazy grids reject duplicate keys, so ids must be unique.
            items(uiState.photoIds, key = { it }) { photoId ->
              PhotoTile(
                uid = uiState.uid,
                photoId = photoId,
                removable = true,
                onClick = { selectedPhotoId = photoId },
                onRemove = { model.onDeletePhoto(photoId) },
              )
            }

            // The add tile is appended after the photos and appears only while the view model
            // reports room for more.
            if (uiState.canAdd) {
              item {
                AddPhotoTile(
                  uploading = uiState.isUploading,
                  uploadingCount = uiState.uploadingCount,
                  onClick = {
                    picker.launch(
                      PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                      )
                    )
                  },
                )
              }
            }
          }
          // The scrim matches the grid's bounds, and its no-indication clickable consumes taps, so
          // tiles, remove buttons and the add tile can't be used mid-upload.
          if (uiState.isUploading) {
            Box(
              Modifier
                .matchParentSize()
                .background(MaterialTheme.colorScheme.background.copy(alpha = 0.35f))
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { }
            )
          }
        }

        // Any view model error is shown below the grid until the state clears it.
        uiState.errorMessage?.let { msg ->
          Text(
            msg,
            modifier = Modifier.padding(vertical = RendatiaTheme.dimens.s),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
          )
        }

        Spacer(Modifier.height(RendatiaTheme.dimens.m))
    }
  }

  // Fullscreen viewer overlay
  if (selectedPhotoId != null) {
    // Without a uid no storage path can be built, so the selection stays set but nothing is shown.
    val uid = uiState.uid
    if (uid != null) {
      FullscreenPhotoViewer(
        photoPath = "photos/$uid/${selectedPhotoId}",
        onDismiss = { selectedPhotoId = null },
      )
    }
  }
}

/**
 * Square tile that fetches its own image URL from storage and shows a spinner, an error label or
 * the image.
 */
@Composable
internal fun PhotoTile(
  uid: String?,
  photoId: String,
  removable: Boolean,
  onClick: () -> Unit,
  onRemove: () -> Unit,
) {
  // Both states are keyed on uid and photoId, so a different photo starts again from the loading
  // state.
  val url = remember(uid, photoId) { mutableStateOf<String?>(null) }
  val failed = remember(uid, photoId) { mutableStateOf(false) }

  // The effect restarts when either key changes and is cancelled when the tile leaves composition,
  // for example on scrolling out of view.
  LaunchedEffect(uid, photoId) {
    // With a null uid the tile keeps its spinner, since url stays null and failed stays false.
    if (uid == null) return@LaunchedEffect
    // Any exception from the lookup or the await lands in onFailure and marks the tile failed.
    runCatching {
      val storage = FirebaseStorage.getInstance()
      val downloadUrl = storage.reference.child("photos/$uid/$photoId").downloadUrl.await()
      url.value = downloadUrl.toString()
    }.onFailure {
      failed.value = true
    }
  }

  Box(
    modifier = Modifier
      .fillMaxWidth()
      .aspectRatio(1f)
      .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
      .background(MaterialTheme.colorScheme.surfaceVariant)
      .clickable(onClick = onClick),
  ) {
    // The error label shows only when no URL was obtained, so a URL set earlier still wins over
    // the failed flag.
    if (failed.value && url.value == null) {
      Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("Couldn't load", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
      }
    } else if (url.value == null) {
      Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
          strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onSurfaceVariant,
          modifier = Modifier.size(24.dp),
        )
      }
    } else {
      // Crop fills the square tile and trims whatever overflows the 1:1 frame.
      AsyncImage(
        model = url.value,
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
      )
    }

    // The remove button is drawn after the image, so it sits on top in the top-end corner on a
    // dark circular backdrop.
    if (removable) {
      IconButton(
        onClick = onRemove,
        modifier = Modifier
          .align(Alignment.TopEnd)
          .padding(RendatiaTheme.dimens.xs)
          .size(32.dp)
          .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(16.dp)),
      ) {
        Icon(
          Icons.Filled.Close,
          contentDescription = "Remove",
          tint = Color.White,
          modifier = Modifier.size(18.dp),
        )
      }
    }
  }
}

/**
 * Square tile that either opens the picker or, while uploading, shows progress and the count.
 */
@Composable
internal fun AddPhotoTile(
  uploading: Boolean,
  uploadingCount: Int,
  onClick: () -> Unit,
) {
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .aspectRatio(1f)
      .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
      .background(MaterialTheme.colorScheme.surfaceVariant),
    contentAlignment = Alignment.Center,
  ) {
    // While uploading, the button is replaced by progress, so no second pick can start from this
    // tile.
    if (uploading) {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Spacer(Modifier.height(RendatiaTheme.dimens.xs))
        // The count is whatever the view model reports, for example "Uploading 2…" for two photos
        // in flight.
        Text(
          "Uploading $uploadingCount…",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelSmall,
        )
      }
    } else {
      IconButton(onClick = onClick) {
        Icon(
          Icons.Filled.Add,
          contentDescription = "Add photo",
          tint = MaterialTheme.colorScheme.onSurface,
        )
      }
    }
  }
}
