package com.rendatia.onboarding.photos

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.profile.AddPhotoTile
import com.rendatia.profile.PhotoTile
import com.rendatia.ui.theme.RendatiaTheme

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
                    PhotoTile(uid = state.uid, photoId = photoId, removable = true, onClick = {}, onRemove = { viewModel.onDeletePhoto(photoId) })
                }
                // The add tile stays last and only while a slot is free, counting uploads in flight.
                if (state.canAdd || state.isUploading) {
                    item {
                        AddPhotoTile(
                            uploading = state.isUploading,
                            uploadingCount = state.uploadingCount,
                            onClick = {
                                picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            },
                        )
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
