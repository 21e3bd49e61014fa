/*
 * Holds the Matches screen's top app bar, title and list spacer as single composable lambdas. The
 * bar lambda reuses the title lambda instead of building its own text, so the title is defined in
 * one place.
 */
package com.rendatia.match

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.rendatia.ui.theme.RendatiaTheme

public object ComposableSingletonsMatchesScreen {
    /**
     * The titleMedium style is read from MaterialTheme during composition, so it follows the theme
     * in use.
     */
    internal val topBarTitle: @Composable () -> Unit = @Composable {
        Text(
            text = "Matches",
            style = MaterialTheme.typography.titleMedium,
        )
    }

    /**
     * The LazyItemScope receiver makes this a lazy list item: a spacer whose height is the theme's
     * xl dimension.
     */
    internal val listEndSpacer: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(RendatiaTheme.dimens.xl))
    }

    /**
     * The container colour is set to the colour scheme's background rather than the default top
     * bar colour.
     */
    internal val topBar: @Composable () -> Unit = @Composable {
        TopAppBar(
            title = ComposableSingletonsMatchesScreen.topBarTitle,
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
        )
    }
}
