/*
 * Exposes the current spacing set to composables as RendatiaTheme.dimens, read from
 * LocalDimensions.
 */
package com.rendatia.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object RendatiaTheme {
    val dimens: RendatiaDimensions
        @Composable @ReadOnlyComposable get() = LocalDimensions.current
}
