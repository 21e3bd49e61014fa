/*
 * Defines the spacing, corner radius and button height values in dp, and exposes a default set
 * through a static composition local.
 */
package com.rendatia.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The spacing steps run 4, 8, 12, 16, 24, 32 and 48 dp from xxs to xxl.
 */
data class RendatiaDimensions(
    val xxs: Dp = 4.dp,
    val xs: Dp = 8.dp,
    val s: Dp = 12.dp,
    val m: Dp = 16.dp,
    val l: Dp = 24.dp,
    val xl: Dp = 32.dp,
    val xxl: Dp = 48.dp,
    val screenEdge: Dp = 24.dp,
    val cardRadius: Dp = 20.dp,
    val buttonRadius: Dp = 28.dp,
    val buttonHeight: Dp = 52.dp,
)

/** The spacing RendatiaTheme provides; outside it, the defaults. */
val LocalDimensions = staticCompositionLocalOf { RendatiaDimensions() }
