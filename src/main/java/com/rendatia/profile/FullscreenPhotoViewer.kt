package com.rendatia.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.ui.theme.RendatiaTheme
import kotlinx.coroutines.tasks.await

/**
 * Shows the photo stored at [photoPath] ("photos/{uid}/{photoId}") over the whole screen. A tap,
 * the close button or back calls [onDismiss].
 */
@Composable
fun FullscreenPhotoViewer(photoPath: String, onDismiss: () -> Unit) {
    var url by remember(photoPath) { mutableStateOf<String?>(null) }
    var failed by remember(photoPath) { mutableStateOf(false) }
    LaunchedEffect(photoPath) {
        runCatching {
            url = FirebaseStorage.getInstance().reference.child(photoPath).downloadUrl.await().toString()
        }.onFailure { failed = true }
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            modifier = Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            when {
                url != null -> AsyncImage(
                    model = url,
                    contentDescription = "Photo",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
                failed -> Text("Couldn't load photo", color = Color.White, style = MaterialTheme.typography.labelSmall)
                else -> CircularProgressIndicator(color = Color.White)
            }
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd).padding(RendatiaTheme.dimens.m),
            ) {
                Icon(Icons.Filled.Close, contentDescription = "Close", tint = Color.White)
            }
        }
    }
}
