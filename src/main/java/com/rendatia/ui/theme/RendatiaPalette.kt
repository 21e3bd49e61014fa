/*
 * Holds the fixed colour values, with a dark and a light variant for roles such as background,
 * surface, primary, secondary, accent and error, plus On colours for several of them. The object
 * only stores values, and nothing here chooses between the dark and light sets.
 */
package com.rendatia.ui.theme

import androidx.compose.ui.graphics.Color

object RendatiaPalette {
    /**
     * Every literal starts with the alpha byte 0xFF, so all these colours are fully opaque.
     */
    val DarkBackground         = Color(0xFF0B0B0F)
    val DarkSurface            = Color(0xFF17171D)
    val DarkSurfaceVariant     = Color(0xFF22222B)
    val DarkSurfaceHigh        = Color(0xFF2A2A34)
    val DarkOnBackground       = Color(0xFFF2EDE8)
    /**
     * DarkOnSurface repeats DarkOnBackground's value as a separate literal, so editing one leaves
     * the other unchanged.
     */
    val DarkOnSurface          = Color(0xFFF2EDE8)
    val DarkOnSurfaceMuted     = Color(0xFF9A948F)
    /**
     * DarkOutline has the same value as DarkSurfaceHigh.
     */
    val DarkOutline            = Color(0xFF2A2A34)
    val DarkOutlineVariant     = Color(0xFF3A3A44)
    val PrimaryDark            = Color(0xFFE8C7B8)
    /**
     * OnPrimaryDark shares its value with LightOnBackground and LightOnSurface.
     */
    val OnPrimaryDark          = Color(0xFF1A1A1F)
    val PrimaryContainerDark   = Color(0xFF4A342A)
    val OnPrimaryContainerDark = Color(0xFFFBE6DB)
    val SecondaryDark          = Color(0xFFC9B9AA)
    val OnSecondaryDark        = Color(0xFF1F1B17)
    val SecondaryContainerDark = Color(0xFF3E342B)
    val OnSecondaryContainerDark = Color(0xFFEEE0D3)
    val AccentDark             = Color(0xFFF06B5C)
    val OnAccentDark           = Color(0xFF1A0A07)
    val AccentContainerDark    = Color(0xFF4D1F19)
    val OnAccentContainerDark  = Color(0xFFFFD9D3)
    val ErrorDark              = Color(0xFFFFB4AB)
    val OnErrorDark            = Color(0xFF690005)
    val ErrorContainerDark     = Color(0xFF93000A)
    val OnErrorContainerDark   = Color(0xFFFFDAD6)
    val LightBackground        = Color(0xFFFAF7F4)
    val LightSurface           = Color(0xFFFFFFFF)
    val LightSurfaceVariant    = Color(0xFFF0EBE6)
    val LightSurfaceHigh       = Color(0xFFE7E1DB)
    val LightOnBackground      = Color(0xFF1A1A1F)
    val LightOnSurface         = Color(0xFF1A1A1F)
    val LightOnSurfaceMuted    = Color(0xFF6E6862)
    val LightOutline           = Color(0xFFD8D1CA)
    val LightOutlineVariant    = Color(0xFFECE6E0)
    val PrimaryLight           = Color(0xFF8B5E47)
    val OnPrimaryLight         = Color(0xFFFFFFFF)
    /**
     * PrimaryContainerLight equals OnPrimaryContainerDark. The secondary, accent and error
     * containers follow the same cross-over, with each light container matching the dark On
     * container of its role.
     */
    val PrimaryContainerLight  = Color(0xFFFBE6DB)
    val OnPrimaryContainerLight = Color(0xFF34170A)
    val SecondaryLight         = Color(0xFF7A6A5B)
    val OnSecondaryLight       = Color(0xFFFFFFFF)
    val SecondaryContainerLight = Color(0xFFEEE0D3)
    val OnSecondaryContainerLight = Color(0xFF2A2017)
    val AccentLight            = Color(0xFFC73E2D)
    val OnAccentLight          = Color(0xFFFFFFFF)
    val AccentContainerLight   = Color(0xFFFFD9D3)
    val OnAccentContainerLight = Color(0xFF3F0802)
    val ErrorLight             = Color(0xFFBA1A1A)
    val OnErrorLight           = Color(0xFFFFFFFF)
    val ErrorContainerLight    = Color(0xFFFFDAD6)
    val OnErrorContainerLight  = Color(0xFF410002)
}
