package com.rendatia.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Theme binding. Two ColorSchemes (dark/light) map the RendatiaPalette into
 * Material3 roles. Accent is wired into the tertiary roles.
 */
private val DarkColors: ColorScheme = darkColorScheme(
    primary = RendatiaPalette.primaryDark,
    onPrimary = RendatiaPalette.onPrimaryDark,
    primaryContainer = RendatiaPalette.primaryContainerDark,
    onPrimaryContainer = RendatiaPalette.onPrimaryContainerDark,

    secondary = RendatiaPalette.secondaryDark,
    onSecondary = RendatiaPalette.onSecondaryDark,
    secondaryContainer = RendatiaPalette.secondaryContainerDark,
    onSecondaryContainer = RendatiaPalette.onSecondaryContainerDark,

    tertiary = RendatiaPalette.accentDark,
    onTertiary = RendatiaPalette.onAccentDark,
    tertiaryContainer = RendatiaPalette.accentContainerDark,
    onTertiaryContainer = RendatiaPalette.onAccentContainerDark,

    background = RendatiaPalette.darkBackground,
    onBackground = RendatiaPalette.darkOnBackground,
    surface = RendatiaPalette.darkSurface,
    onSurface = RendatiaPalette.darkOnSurface,
    surfaceVariant = RendatiaPalette.darkSurfaceVariant,
    onSurfaceVariant = RendatiaPalette.darkOnSurfaceMuted,

    error = RendatiaPalette.errorDark,
    onError = RendatiaPalette.onErrorDark,
    errorContainer = RendatiaPalette.errorContainerDark,
    onErrorContainer = RendatiaPalette.onErrorContainerDark,

    outline = RendatiaPalette.darkOutline,
    outlineVariant = RendatiaPalette.darkOutlineVariant,
    surfaceContainer = RendatiaPalette.darkSurfaceVariant,
    surfaceContainerHigh = RendatiaPalette.darkSurfaceHigh,
)

/**
 * Mirrors DarkColors role for role; surfaceContainer reuses the surface variant colour, as it does
 * in the dark scheme.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = RendatiaPalette.primaryLight,
    onPrimary = RendatiaPalette.onPrimaryLight,
    primaryContainer = RendatiaPalette.primaryContainerLight,
    onPrimaryContainer = RendatiaPalette.onPrimaryContainerLight,

    secondary = RendatiaPalette.secondaryLight,
    onSecondary = RendatiaPalette.onSecondaryLight,
    secondaryContainer = RendatiaPalette.secondaryContainerLight,
    onSecondaryContainer = RendatiaPalette.onSecondaryContainerLight,

    tertiary = RendatiaPalette.accentLight,
    onTertiary = RendatiaPalette.onAccentLight,
    tertiaryContainer = RendatiaPalette.accentContainerLight,
    onTertiaryContainer = RendatiaPalette.onAccentContainerLight,

    background = RendatiaPalette.lightBackground,
    onBackground = RendatiaPalette.lightOnBackground,
    surface = RendatiaPalette.lightSurface,
    onSurface = RendatiaPalette.lightOnSurface,
    surfaceVariant = RendatiaPalette.lightSurfaceVariant,
    onSurfaceVariant = RendatiaPalette.lightOnSurfaceMuted,

    error = RendatiaPalette.errorLight,
    onError = RendatiaPalette.onErrorLight,
    errorContainer = RendatiaPalette.errorContainerLight,
    onErrorContainer = RendatiaPalette.onErrorContainerLight,

    outline = RendatiaPalette.lightOutline,
    outlineVariant = RendatiaPalette.lightOutlineVariant,
    surfaceContainer = RendatiaPalette.lightSurfaceVariant,
    surfaceContainerHigh = RendatiaPalette.lightSurfaceHigh,
)

/**
 * By default this follows the system dark setting, and a change to that setting recomposes with
 * the other scheme.
 */
@Composable
fun RendatiaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) DarkColors else LightColors

    val view = LocalView.current
    // Preview and layout editor views are in edit mode and have no Activity window, so the window
    // calls are skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar icons follow each change
        // of darkTheme.
        SideEffect {
            // Requires the view's context to be the Activity itself; any other context type makes
            // this cast throw.
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).apply {
                // Light bar appearance means dark icons, so they are used only on the light scheme
                // where they stay readable.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // Provide LocalDimensions with its default values.
    CompositionLocalProvider(LocalDimensions provides RendatiaDimensions()) {
        // Nested inside the dimensions provider, so themed content can read both LocalDimensions
        // and MaterialTheme.
        MaterialTheme(
            colorScheme = colors,
            typography = RendatiaTypography,
            content = content,
        )
    }
}
