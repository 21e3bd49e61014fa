package com.rendatia.onboarding.photos

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.rendatia.ui.theme.RendatiaTheme
import kotlinx.coroutines.tasks.await

/**
 * Photo step: a grid of the saved photos (each removable), an add tile that opens the picker for
 * the free slots and shows upload progress, the batch error, and Continue once
 * [PhotoViewModel.UiState.canContinue].
 */
@Composable
fun PhotoScreen(
    onPhotosConfirmed: () -> Unit,
    viewModel: PhotoViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // PickMultipleVisualMedia rejects a limit below 2; the view model drops picks beyond the free
    // slots.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(state.remainingSlots.coerceAtLeast(2)),
    ) { uris: List<Uri> -> viewModel.onPhotosPicked(uris) }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { insets ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(insets)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
        ) {
            Text(
                text = "Add your photos",
                modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.displayMedium,
            )
            Spacer(Modifier.height(RendatiaTheme.dimens.s))
            Text(
                text = "3–6 photos. Hidden until a conversation reveals.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(RendatiaTheme.dimens.l))

            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.s),
                horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.s),
            ) {
                items(state.photoIds, key = { it }) { photoId ->
                    PhotoTile(uid = state.uid, photoId = photoId, onRemove = { viewModel.onDeletePhoto(photoId) })
                }
                // The add tile stays last and only while a slot is free, counting uploads in flight.
                if (state.canAdd || state.isUploading) {
                    item {
                        Box(
                            modifier = Modifier
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
                                .background(MaterialTheme.colorScheme.surfaceVariant),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (state.isUploading) {
                                Text(
                                    "Uploading ${state.uploadingCount}…",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            } else {
                                IconButton(onClick = {
                                    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                                }) {
                                    Icon(Icons.Filled.Add, contentDescription = "Add photo", tint = MaterialTheme.colorScheme.onSurface)
                                }
                            }
                        }
                    }
                }
            }

            state.errorMessage?.let { msg ->
                Text(
                    msg,
                    modifier = Modifier.padding(vertical = RendatiaTheme.dimens.s),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Button(
                onClick = onPhotosConfirmed,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                enabled = state.canContinue,
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            ) {
                Text("Continue", style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/** One saved photo, loaded from Storage photos/{uid}/{photoId}, with a remove button on top. */
@Composable
private fun PhotoTile(uid: String?, photoId: String, onRemove: () -> Unit) {
    var url by remember(uid, photoId) { mutableStateOf<String?>(null) }
    LaunchedEffect(uid, photoId) {
        if (uid == null) return@LaunchedEffect
        url = runCatching {
            FirebaseStorage.getInstance().reference.child("photos/$uid/$photoId").downloadUrl.await().toString()
        }.getOrNull()
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(RendatiaTheme.dimens.cardRadius))
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        if (url == null) {
            CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        } else {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        IconButton(
            onClick = onRemove,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(RendatiaTheme.dimens.xxs)
                .size(28.dp)
                .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(14.dp)),
        ) {
            Icon(Icons.Filled.Close, contentDescription = "Remove", tint = Color.White, modifier = Modifier.size(16.dp))
        }
    }
}
