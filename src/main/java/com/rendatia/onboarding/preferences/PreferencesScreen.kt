/*
 * Renders an onboarding form that collects the user's gender, the genders they want to meet, an
 * age range and a maximum distance, and passes each edit straight to PreferencesViewModel. The
 * screen keeps no form state of its own. Every control reads from the collected uiState and writes
 * back through a view-model callback, so what is drawn always matches the view model. While a save
 * is running or finished, the form is swapped for a full-screen loader, and once done turns true
 * the screen hands control to the caller through onSaved.
 */
package com.rendatia.onboarding.preferences

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.auth.Gender
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun PreferencesScreen(
    onSaved: () -> Unit,
    viewModel: PreferencesViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and each
    // new state value recomposes the screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on state.done, so the effect restarts only when done changes, not on every slider
    // move. consumeDoneEvent is called before onSaved, so the view model is told about the event
    // before the caller navigates away. A restart with done false does nothing because of the if.
    LaunchedEffect(state.done) {
        if (state.done) {
            viewModel.consumeDoneEvent()
            onSaved()
        }
    }

    // Show a full-screen loading state instead of the form while saving
    // or once the preferences have been saved.
    val showLoading = state.isSubmitting || state.done

    // The Scaffold insets in padding are applied in both branches, so the loader and the form sit
    // in the same area.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (showLoading) {
            // This branch is shown during isSubmitting as well as after done, so the user sees the
            // loader until the caller navigates away, not a form flashing back.
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(padding), contentAlignment = Alignment.Center) {
                FullScreenLoading(
                    title = "Tuning your taste…",
                    subtitle = "Almost ready.",
                )
            }
        } else {
            // The outer column divides the height: the weighted scroll area takes whatever the
            // action bar below does not use.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
            // weight(1f) comes before verticalScroll, which gives the scroll area a bounded height
            // so it can scroll instead of measuring to its full content height.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = RendatiaTheme.dimens.screenEdge)
                    .padding(top = RendatiaTheme.dimens.xxl),
            ) {
                Text(
                    text = "A bit about you",
                    style = MaterialTheme.typography.displayMedium,
                    color = MaterialTheme.colorScheme.onBackground,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                Text(
                    text = "We use this to pick who shows up for you.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                SectionLabel("I am")
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                // Gender is single-valued, so setOfNotNull turns it into an empty or one-element
                // set. This lets the same ChipRow membership test work here: a null gender
                // highlights no chip.
                ChipRow(
                    options = Gender.entries,
                    selected = setOfNotNull(state.gender),
                    onSelect = { viewModel.onGenderSelected(it) },
                )

                Spacer(Modifier.height(RendatiaTheme.dimens.xl))
                SectionLabel("Looking to meet")
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                // lookingFor is already a set. Clicking a chip only reports that option to
                // onLookingForToggled, and any change to the set is decided by the view model.
                ChipRow(
                    options = Gender.entries,
                    selected = state.lookingFor,
                    onSelect = { viewModel.onLookingForToggled(it) },
                )

                Spacer(Modifier.height(RendatiaTheme.dimens.xl))
                // The label shows the live values, for example "Age range · 25–34" while the
                // thumbs sit at 25 and 34.
                SectionLabel("Age range · ${state.ageMin}–${state.ageMax}")
                Spacer(Modifier.height(RendatiaTheme.dimens.xs))
                // The slider has no steps, so it emits fractional floats. toInt truncates them,
                // for example 33.8 becomes 33, so the top value of 80 is only reported with the
                // thumb at the very end. The emitted values stay within 18f..80f.
                RangeSlider(
                    value = state.ageMin.toFloat()..state.ageMax.toFloat(),
                    onValueChange = { range ->
                        viewModel.onAgeRangeChanged(range.start.toInt(), range.endInclusive.toInt())
                    },
                    valueRange = 18f..80f,
                )

                Spacer(Modifier.height(RendatiaTheme.dimens.xl))
                SectionLabel("Distance · up to ${state.distanceKm} km")
                Spacer(Modifier.height(RendatiaTheme.dimens.xs))
                // Same truncation as the age range: 499.6 is reported as 499, so 500 km needs the
                // thumb fully to the right, and the value never drops below 1.
                Slider(
                    value = state.distanceKm.toFloat(),
                    onValueChange = { viewModel.onDistanceChanged(it.toInt()) },
                    valueRange = 1f..500f,
                )

                // The error text takes space only when errorMessage is non-null, so the form has
                // no gap when there is no error.
                state.errorMessage?.let { err ->
                    Spacer(Modifier.height(RendatiaTheme.dimens.m))
                    Text(
                        text = err,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Trailing space keeps the last control clear of the fixed action bar when the
                // list is scrolled to the end.
                Spacer(Modifier.height(RendatiaTheme.dimens.xl))
            }

            // Continue is a fixed action bar, not part of the scrollable list
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = RendatiaTheme.dimens.screenEdge,
                        end = RendatiaTheme.dimens.screenEdge,
                        bottom = RendatiaTheme.dimens.m,
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                // The button is clickable only while canSubmit is true; submit() starts the save
                // that drives isSubmitting and done above.
                Button(
                    onClick = { viewModel.submit() },
                    enabled = state.canSubmit,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(RendatiaTheme.dimens.buttonHeight),
                    shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    if (state.isSubmitting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        Text(
                            "Continue",
                            style = MaterialTheme.typography.labelLarge,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
            }
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
private fun ChipRow(
    options: List<Gender>,
    selected: Set<Gender>,
    onSelect: (Gender) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
    ) {
        options.forEach { opt ->
            val isSelected = opt in selected
            val shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius)
            // weight(1f) gives each of n chips an equal share of the width left after n−1 spacing
            // gaps. clip comes before background so the fill follows the rounded shape. clickable
            // sits after clip so the ripple stays inside it, and padding comes last so the whole
            // chip is tappable. Selected chips get a transparent border, so only unselected chips
            // show an outline.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(
                        if (isSelected) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.surface,
                    )
                    .border(
                        width = 1.dp,
                        color = if (isSelected) Color.Transparent else MaterialTheme.colorScheme.outline,
                        shape = shape,
                    )
                    .clickable { onSelect(opt) }
                    .padding(vertical = RendatiaTheme.dimens.s),
                contentAlignment = Alignment.Center,
            ) {
                // The label comes from the option's display property, and its colour switches with
                // isSelected so it contrasts with the chip fill.
                Text(
                    text = opt.display,
                    style = MaterialTheme.typography.labelMedium,
                    color = if (isSelected) MaterialTheme.colorScheme.onPrimary
                    else MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}
