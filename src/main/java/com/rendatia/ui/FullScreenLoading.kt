/*
 * Shows a centered loading state: a spinner, a title and an optional subtitle stacked in a column.
 * FullScreenLoading also turns off back navigation and attaches an empty pointer handler, while
 * TakeoverLoading stretches a box to full size and centers FullScreenLoading inside it.
 */
package com.rendatia.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun FullScreenLoading(
  title: String,
  subtitle: String? = null,
  modifier: Modifier = Modifier,
) {
  // The handler stays enabled for as long as this composable is composed, so back presses are
  // consumed instead of passed on until it leaves.
  BackHandler(enabled = true) { /* bloquear back durante loading total */ }
  // Size comes only from the caller's modifier; the empty pointerInput block receives pointer
  // events here and does nothing with them.
  Box(
    modifier = modifier.pointerInput(Unit) { },
    contentAlignment = Alignment.Center
  ) {
    Column(
      modifier = Modifier.padding(horizontal = RendatiaTheme.dimens.xl),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      CircularProgressIndicator(
        modifier = Modifier.size(40.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 3.dp,
      )
      Spacer(Modifier.height(RendatiaTheme.dimens.m))
      Text(
        text = title,
        color = MaterialTheme.colorScheme.onBackground,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium
      )
      // A null subtitle drops both the text and its spacer; an empty string still keeps the
      // spacer.
      if (subtitle != null) {
        Spacer(Modifier.height(RendatiaTheme.dimens.xs))
        Text(
          text = subtitle,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          textAlign = TextAlign.Center,
          style = MaterialTheme.typography.bodySmall
        )
      }
    }
  }
}

@Composable
fun TakeoverLoading(
  title: String,
  subtitle: String? = null,
  modifier: Modifier = Modifier,
) {
  Box(
    modifier = modifier.fillMaxSize(),
    contentAlignment = Alignment.Center
  ) {
    // No modifier is forwarded, so the inner box wraps its content and its pointer handler covers
    // only that area.
    FullScreenLoading(title = title, subtitle = subtitle)
  }
}
