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

/**
 * Each member is a fixed composable lambda that captures no outside state, so it is built once and
 * the same instance is reused on every call. Theme lookups such as MaterialTheme.colorScheme run
 * inside the lambda body, so they resolve against the theme active at composition time.
 */
@Suppress("unused")
object ComposableSingletonsThreadScreenKt {

    //Singletons
    internal val lambda_1688457110: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
    /**
     * These icons carry a content description because they stand alone without a text label, so
     * screen readers need it to announce the action.
     */
    internal val lambda_181496767: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.MoreVert, contentDescription = "More")
    }
    internal val lambda_1121392583: @Composable () -> Unit = {
        Text(text = "Report")
    }
    /**
     * The error colour marks destructive or irreversible actions. Neutral entries such as Report
     * keep the default colour.
     */
    internal val lambda_1998410791: @Composable () -> Unit = {
        Text(text = "Pass", color = MaterialTheme.colorScheme.error)
    }
    internal val lambda_1244386502: @Composable () -> Unit = {
        Text(text = "Block", color = MaterialTheme.colorScheme.error)
    }
    internal val lambda_1276748241: @Composable () -> Unit = {
        Text(text = "Unmatch", color = MaterialTheme.colorScheme.error)
    }
    internal val lambda_490362213: @Composable () -> Unit = {
        Text(text = "Remove", color = MaterialTheme.colorScheme.error)
    }
    /**
     * The LazyItemScope receiver lets this be passed straight as the content of a lazy list item.
     */
    internal val lambda_1429224333: @Composable LazyItemScope.() -> Unit = {
        TypingIndicator()
    }
    internal val lambda_1745960878: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(RendatiaTheme.dimens.m))
    }
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay out their
     * children in a row.
     */
    internal val lambda_1729776427: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    internal val lambda_780500392: @Composable RowScope.() -> Unit = {
        Text(text = "Remove", color = MaterialTheme.colorScheme.error)
    }
    internal val lambda_200454422: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    internal val lambda_978315633: @Composable () -> Unit = {
        Text(text = "Remove this conversation?")
    }
    internal val lambda_678690608: @Composable () -> Unit = {
        Text(text = "It won't show up in your feed again.")
    }
    internal val lambda_1149730457: @Composable RowScope.() -> Unit = {
        Text(text = "Reveal")
    }
    internal val lambda_2130685271: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }
    /**
     * Null description marks the icon as decorative; the dialog title next to it carries the
     * meaning for accessibility.
     */
    internal val lambda_270585427: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Visibility, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
    }
    internal val lambda_1386420814: @Composable () -> Unit = {
        Text(text = "Reveal to match?")
    }
    internal val lambda_1251540241: @Composable () -> Unit = {
        Text(text = "If they tap reveal too, the thread unlocks. Silent until they tap — you can take yours back any time.")
    }
    internal val lambda_2094151020: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.VisibilityOff, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
    internal val lambda_543810035: @Composable () -> Unit = {
        Text(text = "Take it back?")
    }
    internal val lambda_1113196206: @Composable () -> Unit = {
        Text(text = "They haven't tapped reveal, so this is silent. You can tap again anytime.")
    }
    internal val lambda_1215005990: @Composable RowScope.() -> Unit = {
        Text(text = "Take it back")
    }
    internal val lambda_234051176: @Composable RowScope.() -> Unit = {
        Text(text = "Nevermind")
    }
    internal val lambda_1122293712: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }
    internal val lambda_299188073: @Composable RowScope.() -> Unit = {
        Text(text = "Maybe later", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    internal val lambda_2114286070: @Composable RowScope.() -> Unit = {
        Text(text = "Edit my bio", style = MaterialTheme.typography.labelLarge)
    }
    internal val lambda_1296422816: @Composable RowScope.() -> Unit = {
        Text(text = "Close", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    internal val lambda_2017705179: @Composable RowScope.() -> Unit = {
        Text(text = "Close", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
    }
    internal val lambda_1348315518: @Composable () -> Unit = {
        Text(text = "Type a message")
    }
    /**
     * The onPrimary tint keeps contrast against a primary-coloured container behind the icon.
     */
    internal val lambda_904841434: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Send", tint = MaterialTheme.colorScheme.onPrimary)
    }
}
