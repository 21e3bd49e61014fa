package com.rendatia.ui.theme

import androidx.compose.material3.Typography

/** The type scale RendatiaTheme provides: Material's defaults. */
val RendatiaTypography = Typography()
