/*
 * Holds the thread detail screen's fixed UI pieces as composable lambdas stored in vals of one
 * object: icons, menu labels, dialog titles, bodies and buttons, lazy-list items and composer
 * hints. Each val is created once when the object initializes, so every reference returns the same
 * lambda instance and not a fresh one. Theme values such as colors and typography are read when a
 * lambda runs, so they follow the theme in effect at that point.
 */
package com.rendatia.thread.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.rendatia.ui.theme.RendatiaTheme

@Suppress("unused")
object ComposableSingletonsThreadScreenKt {

    /**
     * The AutoMirrored icon flips in right-to-left layouts, and the "Back" content description
     * gives screen readers a label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
    internal val moreIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.MoreVert, contentDescription = "More")
    }
    internal val reportText: @Composable () -> Unit = {
        Text(text = "Report")
    }
    /**
     * Pass, Block, Unmatch and Remove use the theme's error color, which sets them apart from
     * Report in its default color.
     */
    internal val passText: @Composable () -> Unit = {
        Text(text = "Pass", color = MaterialTheme.colorScheme.error)
    }
    internal val blockText: @Composable () -> Unit = {
        Text(text = "Block", color = MaterialTheme.colorScheme.error)
    }
    internal val unmatchText: @Composable () -> Unit = {
        Text(text = "Unmatch", color = MaterialTheme.colorScheme.error)
    }
    internal val removeText: @Composable () -> Unit = {
        Text(text = "Remove", color = MaterialTheme.colorScheme.error)
    }
    /**
     * The LazyItemScope receiver gives it the shape of lazy-list item content, so it can be passed
     * straight in as an item.
     */
    internal val typingItem: @Composable LazyItemScope.() -> Unit = {
        TypingIndicator()
    }
    /**
     * The theme's medium dimension sets the height of this trailing gap.
     */
    internal val endSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(RendatiaTheme.dimens.m))
    }
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay their content
     * out in a row.
     */
    internal val removeDialogCancel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    internal val removeDialogConfirm: @Composable RowScope.() -> Unit = {
        Text(text = "Remove", color = MaterialTheme.colorScheme.error)
    }
    /**
     * This is identical to removeDialogCancel and revealDialogCancel, but each is its own val, so
     * editing one label leaves the others unchanged.
     */
    internal val cancelText: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    internal val removeDialogTitle: @Composable () -> Unit = {
        Text(text = "Remove this conversation?")
    }
    internal val removeDialogText: @Composable () -> Unit = {
        Text(text = "It won't show up in your feed again.")
    }
    internal val revealDialogConfirm: @Composable RowScope.() -> Unit = {
        Text(text = "Reveal")
    }
    internal val revealDialogCancel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    /**
     * A null content description marks the icon as decorative, so accessibility services skip it
     * and rely on the dialog's text.
     */
    internal val revealDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Visibility, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
    internal val revealDialogTitle: @Composable () -> Unit = {
        Text(text = "Reveal to match?")
    }
    internal val revealDialogText: @Composable () -> Unit = {
        Text(text = "If they tap reveal too, the thread unlocks. Silent until they tap — you can take yours back any time.")
    }
    /**
     * The muted onSurfaceVariant tint sets this dialog apart from the reveal dialog's
     * primary-tinted icon.
     */
    internal val takeBackDialogIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.VisibilityOff, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    internal val takeBackDialogTitle: @Composable () -> Unit = {
        Text(text = "Take it back?")
    }
    internal val takeBackDialogText: @Composable () -> Unit = {
        Text(text = "They haven't tapped reveal, so this is silent. You can tap again anytime.")
    }
    internal val takeBackDialogConfirm: @Composable RowScope.() -> Unit = {
        Text(text = "Take it back")
    }
    internal val takeBackDialogCancel: @Composable RowScope.() -> Unit = {
        Text(text = "Nevermind")
    }
    internal val errorDialogConfirm: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
    /**
     * The labelLarge style with a muted color gives this secondary action less weight than
     * editMyBioButton, which keeps the default color.
     */
    internal val maybeLaterButton: @Composable RowScope.() -> Unit = {
        Text(text = "Maybe later", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    internal val editMyBioButton: @Composable RowScope.() -> Unit = {
        Text(text = "Edit my bio", style = MaterialTheme.typography.labelLarge)
    }
    internal val summaryCloseButton: @Composable RowScope.() -> Unit = {
        Text(text = "Close", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    /**
     * This matches summaryCloseButton exactly but is kept separate, so each dialog's close label
     * can change on its own.
     */
    internal val revealCloseButton: @Composable RowScope.() -> Unit = {
        Text(text = "Close", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    internal val composerPlaceholder: @Composable () -> Unit = {
        Text(text = "Type a message")
    }
    /**
     * The onPrimary tint is the theme's content color for surfaces drawn in the primary color.
     */
    internal val sendIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = MaterialTheme.colorScheme.onPrimary)
    }
}
