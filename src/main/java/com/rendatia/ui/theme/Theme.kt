/*
 * Chooses one of two fixed Material3 colour schemes from a dark/light flag, which defaults to the
 * system setting, and wraps content in a Material theme built from that scheme plus
 * RendatiaTypography. It also keeps the system status and navigation bar icons in step with the
 * same flag, and provides a default RendatiaDimensions through LocalDimensions. Content therefore
 * reads colours, type and spacing from one place.
 */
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
    primary = RendatiaPalette.PrimaryDark,
    onPrimary = RendatiaPalette.OnPrimaryDark,
    primaryContainer = RendatiaPalette.PrimaryContainerDark,
    onPrimaryContainer = RendatiaPalette.OnPrimaryContainerDark,

    secondary = RendatiaPalette.SecondaryDark,
    onSecondary = RendatiaPalette.OnSecondaryDark,
    secondaryContainer = RendatiaPalette.SecondaryContainerDark,
    onSecondaryContainer = RendatiaPalette.OnSecondaryContainerDark,

    tertiary = RendatiaPalette.AccentDark,
    onTertiary = RendatiaPalette.OnAccentDark,
    tertiaryContainer = RendatiaPalette.AccentContainerDark,
    onTertiaryContainer = RendatiaPalette.OnAccentContainerDark,

    background = RendatiaPalette.DarkBackground,
    onBackground = RendatiaPalette.DarkOnBackground,
    surface = RendatiaPalette.DarkSurface,
    onSurface = RendatiaPalette.DarkOnSurface,
    surfaceVariant = RendatiaPalette.DarkSurfaceVariant,
    onSurfaceVariant = RendatiaPalette.DarkOnSurfaceMuted,

    error = RendatiaPalette.ErrorDark,
    onError = RendatiaPalette.OnErrorDark,
    errorContainer = RendatiaPalette.ErrorContainerDark,
    onErrorContainer = RendatiaPalette.OnErrorContainerDark,

    outline = RendatiaPalette.DarkOutline,
    outlineVariant = RendatiaPalette.DarkOutlineVariant,
    surfaceContainer = RendatiaPalette.DarkSurfaceVariant,
    surfaceContainerHigh = RendatiaPalette.DarkSurfaceHigh,
)

/**
 * Matches DarkColors role for role, using the light palette entries. In both schemes
 * surfaceContainer reuses the surface variant colour, so the two roles render identically. Roles
 * not passed here keep lightColorScheme's own defaults.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary = RendatiaPalette.PrimaryLight,
    onPrimary = RendatiaPalette.OnPrimaryLight,
    primaryContainer = RendatiaPalette.PrimaryContainerLight,
    onPrimaryContainer = RendatiaPalette.OnPrimaryContainerLight,

    secondary = RendatiaPalette.SecondaryLight,
    onSecondary = RendatiaPalette.OnSecondaryLight,
    secondaryContainer = RendatiaPalette.SecondaryContainerLight,
    onSecondaryContainer = RendatiaPalette.OnSecondaryContainerLight,

    tertiary = RendatiaPalette.AccentLight,
    onTertiary = RendatiaPalette.OnAccentLight,
    tertiaryContainer = RendatiaPalette.AccentContainerLight,
    onTertiaryContainer = RendatiaPalette.OnAccentContainerLight,

    background = RendatiaPalette.LightBackground,
    onBackground = RendatiaPalette.LightOnBackground,
    surface = RendatiaPalette.LightSurface,
    onSurface = RendatiaPalette.LightOnSurface,
    surfaceVariant = RendatiaPalette.LightSurfaceVariant,
    onSurfaceVariant = RendatiaPalette.LightOnSurfaceMuted,

    error = RendatiaPalette.ErrorLight,
    onError = RendatiaPalette.OnErrorLight,
    errorContainer = RendatiaPalette.ErrorContainerLight,
    onErrorContainer = RendatiaPalette.OnErrorContainerLight,

    outline = RendatiaPalette.LightOutline,
    outlineVariant = RendatiaPalette.LightOutlineVariant,
    surfaceContainer = RendatiaPalette.LightSurfaceVariant,
    surfaceContainerHigh = RendatiaPalette.LightSurfaceHigh,
)

@Composable
fun RendatiaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Only these two prebuilt schemes are ever chosen. Callers can pass darkTheme explicitly to
    // override the system setting, for example in a preview.
    val colors = if (darkTheme) DarkColors else LightColors

    val view = LocalView.current
    // In previews and the layout editor the view's context is not an Activity, so the cast below
    // would fail there. Skipping the block lets previews render.
    if (!view.isInEditMode) {
        // SideEffect runs after each composition that is applied. The bar icons therefore follow
        // changes to darkTheme, and a composition that is thrown away never touches the window.
        SideEffect {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).apply {
                // A light appearance means dark icons drawn for a light bar. With darkTheme =
                // false this sets true, which gives dark icons on the light scheme.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // Provide LocalDimensions with its default values.
    CompositionLocalProvider(LocalDimensions provides RendatiaDimensions()) {
        // MaterialTheme sits inside the provider, so content can read both LocalDimensions and the
        // Material colour and type values.
        MaterialTheme(
            colorScheme = colors,
            typography = RendatiaTypography,
            content = content,
        )
    }
}
