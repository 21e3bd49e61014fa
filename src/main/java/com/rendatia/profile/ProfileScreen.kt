/*
 * Shows the signed-in user's profile from the view model's state: a spinner while the profile is
 * null, then a scrolling column with a photo strip, a name section and a bio section. Each Edit
 * action and the top bar buttons only call the callbacks passed in. Tapping a photo stores its id
 * in local state, which opens a fullscreen viewer over the screen until it is dismissed. Each
 * photo tile asks Firebase Storage for a download URL under the owner's uid and photo id, then
 * loads that URL with Coil.
 */
package com.rendatia.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.google.firebase.storage.FirebaseStorage
import com.rendatia.auth.UserProfile
import com.rendatia.ui.theme.RendatiaTheme
import kotlinx.coroutines.tasks.await

/**
 * The signed-in user's own profile: photos, name, and bio.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onEditBio: () -> Unit,
    onEditName: () -> Unit,
    onEditPhotos: () -> Unit,
    model: ProfileViewModel = hiltViewModel(),
) {
    // Collecting with lifecycle awareness pauses the flow while the screen is below STARTED, so
    // recomposition follows the view model only while the screen is visible.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Holds the tapped photo's id, not its storage path; null means no viewer is open, and
    // dismissing the viewer sets it back to null.
    var selectedPhoto by remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Profile", style = MaterialTheme.typography.headlineSmall) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = onOpenSettings) {
                        Icon(Icons.Default.Settings, contentDescription = "Settings")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { scaffoldPadding ->
        val p = uiState.profile
        // A null profile gets a centred spinner instead of the list, so every section below can
        // take a non-null profile.
        if (p == null) {
            Box(Modifier.fillMaxSize().padding(scaffoldPadding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else {
            // spacedBy(l) puts a gap between every pair of items, spacers included, so the top
            // spacer adds s plus l before the photo strip.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(scaffoldPadding).padding(horizontal = RendatiaTheme.dimens.screenEdge),
                verticalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.l),
            ) {
                item { Spacer(Modifier.height(RendatiaTheme.dimens.s)) }
                // The click lambda writes the photo id into screen-level state, so the viewer is
                // drawn outside the Scaffold rather than inside the list item.
                item { PhotoStrip(p, onPhotoClick = { selectedPhoto = it }, onEdit = onEditPhotos) }
                item { NameSection(p, onEditName) }
                item { BioSection(p, onEditBio) }
                item { Spacer(Modifier.height(RendatiaTheme.dimens.xl)) }
            }
        }
    }

    // Copying the delegated state into a local val lets the null check smart-cast it, which a
    // delegated var does not allow.
    val photo = selectedPhoto
    // Only open once the owner uid is known; the storage path is built from it.
    if (photo != null) uiState.profile?.uid?.let { uid ->
        FullscreenPhotoViewer(photoPath = "photos/$uid/$photo", onDismiss = { selectedPhoto = null })
    }
}

// ----- horizontal photo strip -----
@Composable
private fun PhotoStrip(profile: UserProfile, onPhotoClick: (String) -> Unit, onEdit: () -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Label("photos")
            // The weighted spacer takes all leftover width, pushing the Edit link to the row's
            // right edge; the same layout repeats in the name and bio headers.
            Spacer(Modifier.weight(1f))
            Text(
                "Edit",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.clickable { onEdit() }.padding(start = RendatiaTheme.dimens.xs),
            )
        }
        Spacer(Modifier.height(RendatiaTheme.dimens.s))
        // An empty id list shows a hint instead of a grid, so no fixed 220dp empty area is laid
        // out.
        if (profile.photoIds.isEmpty()) {
            Text(
                "No photos yet. Tap Edit to add some.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Element order flows down a column then wraps into the next column. With one row
            // that reduces to a left-to-right flow: first photo on the left, next to its right.
            LazyHorizontalGrid(
                rows = GridCells.Fixed(1),
                modifier = Modifier.fillMaxWidth().height(220.dp),
                horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.m),
            ) {
                // Photo ids are the item keys, so photoIds must not repeat: lazy layouts reject
                // duplicate keys, and stable keys keep each tile's fetched URL attached to its
                // photo when the list changes.
                items(profile.photoIds, key = { it }) { photoId ->
                    val uid = profile.uid
                    // The tile is 160 by 220dp to fill the grid's single 220dp row. clip comes
                    // before background and clickable, so the fill and the touch ripple both keep
                    // the rounded shape.
                    Box(
                        modifier = Modifier
                            .size(width = 160.dp, height = 220.dp)
                            .clip(RoundedCornerShape(RendatiaTheme.dimens.m))
                            .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(RendatiaTheme.dimens.m))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickable { onPhotoClick(photoId) },
                        contentAlignment = Alignment.Center,
                    ) { AsyncPhoto(uid = uid, photoId = photoId) }
                }
            }
        }
    }
}

// Own photos path: photos/{myUid}/{photoId}.
@Composable
internal fun AsyncPhoto(uid: String, photoId: String) {
    // Keying remember on uid and photoId resets url and failed whenever this call is bound to a
    // different photo, so one photo's URL is never shown for another.
    var url by remember(uid, photoId) { mutableStateOf<String?>(null) }
    var failed by remember(uid, photoId) { mutableStateOf(false) }
    // The effect restarts with the same keys, cancelling any fetch still running for the previous
    // photo before starting a new one.
    LaunchedEffect(uid, photoId) {
        // runCatching turns any storage error, such as a missing object or a denied read, into the
        // failed flag instead of an exception thrown from the effect.
        runCatching {
            url = FirebaseStorage.getInstance()
                .reference.child("photos/$uid/$photoId").downloadUrl.await().toString()
        }.onFailure { failed = true }
    }
    when {
        // url is only assigned when the fetch succeeds, so failed with no url means the lookup
        // threw; this case is checked before the spinner case, which would otherwise also match.
        failed && url == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Couldn't load photo", style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Neither a URL nor a failure yet means the download-URL request is still pending.
        url == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        else -> AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }
}

// ----- name + bio sections -----
@Composable
private fun NameSection(profile: UserProfile, onEdit: () -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Label("name")
            Spacer(Modifier.weight(1f))
            Text(
                "Edit",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.clickable { onEdit() }.padding(start = RendatiaTheme.dimens.xs),
            )
        }
        // A null name is shown as a dash, so the header never sits above an empty line.
        Text(
            profile.name ?: "—",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}

@Composable
private fun BioSection(profile: UserProfile, onEdit: () -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Label("bio")
            Spacer(Modifier.weight(1f))
            Text(
                "Edit",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.clickable { onEdit() }.padding(start = RendatiaTheme.dimens.xs),
            )
        }
        Spacer(Modifier.height(RendatiaTheme.dimens.xs))
        // A null bio shows a placeholder sentence, while an empty string is rendered as it is.
        Text(
            profile.bio ?: "No bio yet.",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}

@Composable
private fun Label(text: String) {
    // Shared section label; its bottom padding sets the gap between the label and the content
    // below it.
    Text(
        text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(bottom = RendatiaTheme.dimens.xs),
    )
}
