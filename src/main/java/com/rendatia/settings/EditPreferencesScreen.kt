/*
 * Renders a form where the user edits their own gender, the genders they want to meet, an age
 * range and a distance, all read from EditPreferencesViewModel's uiState. Each control sends its
 * change to a view model callback and shows whatever the next state holds, so the view model owns
 * every value. The Save button calls save; while isSaving or saved is true, a loading screen
 * replaces the form. Once saved turns true, an effect consumes the flag and navigates back.
 * SectionLabel and ChipRow are local helpers that give both chip sections and all headings the
 * same look.
 */
package com.rendatia.settings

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.auth.Gender
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme

@Composable
fun EditPreferencesScreen(
    onBack: () -> Unit,
    viewModel: EditPreferencesViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // whole screen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so this runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.hydrateFromProfile() }
    // Keyed on saved, so it restarts each time the flag changes. It only acts on true, and it
    // calls consumeSaved before onBack so the view model hears about the finished save before the
    // screen leaves.
    LaunchedEffect(state.saved) {
        if (state.saved) {
            viewModel.consumeSaved()
            onBack()
        }
    }

    // The same colour is used for the Scaffold and the top bar, so the bar blends into the page.
    val bg = MaterialTheme.colorScheme.background

    Scaffold(
        containerColor = bg,
        topBar = {
            TopAppBar(
                title = { Text("Preferences") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = bg,
                ),
            )
        },
    ) { padding ->
        if (state.isSaving || state.saved) {
            // Showing the loader for saved as well as isSaving covers the frame between the save
            // finishing and the effect above calling onBack, so the form does not flash back.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) { FullScreenLoading(title = "Saving your preferences…", subtitle = "One sec.") }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // weight(1f) gives this scrolling column all the height left after the Save box,
                // which keeps the button pinned to the bottom however long the form grows.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = RendatiaTheme.dimens.screenEdge),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Spacer(Modifier.height(RendatiaTheme.dimens.l))

                    SectionLabel("I am")
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    // The own-gender choice is a single nullable value, wrapped in a one-element
                    // set for ChipRow. Null maps to an empty set, so no chip is highlighted.
                    ChipRow(
                        genders = Gender.entries,
                        selected = state.gender?.let { setOf(it) } ?: emptySet(),
                        onToggle = viewModel::onGenderSelected,
                    )

                    Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                    SectionLabel("Looking to meet")
                    Spacer(Modifier.height(RendatiaTheme.dimens.s))
                    // lookingFor is already a set, so any number of chips can be highlighted at
                    // once.
                    ChipRow(
                        genders = Gender.entries,
                        selected = state.lookingFor,
                        onToggle = viewModel::onLookingForToggled,
                    )

                    Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                    SectionLabel("Age range · ${state.ageMin}–${state.ageMax}")
                    // Slider positions are continuous floats cut down by toInt, so 24.7 becomes
                    // 24. The track spans 18 to 80, and the start and end are reported together on
                    // each drag.
                    RangeSlider(
                        value = state.ageMin.toFloat()..state.ageMax.toFloat(),
                        onValueChange = { range ->
                            viewModel.onAgeRangeChanged(range.start.toInt(), range.endInclusive.toInt())
                        },
                        valueRange = 18f..80f,
                    )

                    Spacer(Modifier.height(RendatiaTheme.dimens.xl))

                    SectionLabel("Distance · up to ${state.distanceKm} km")
                    // Truncated the same way: a position of 137.9 is sent as 137. The track runs
                    // from 1 to 500 km.
                    Slider(
                        value = state.distanceKm.toFloat(),
                        onValueChange = { viewModel.onDistanceChanged(it.toInt()) },
                        valueRange = 1f..500f,
                    )

                    // The error text and its spacer appear only while errorMessage is non-null.
                    state.errorMessage?.let { msg ->
                        Spacer(Modifier.height(RendatiaTheme.dimens.m))
                        Text(
                            text = msg,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }

                    Spacer(Modifier.height(RendatiaTheme.dimens.xl))
                }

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
                    // Whether the button is enabled comes straight from canSave in state. The
                    // screen adds no checks of its own.
                    Button(
                        onClick = { viewModel.save() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(RendatiaTheme.dimens.buttonHeight),
                        enabled = state.canSave,
                        shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary,
                        ),
                    ) {
                        if (state.isSaving) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = MaterialTheme.colorScheme.onPrimary,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Text("Save", style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared heading style for every section title, including the ones that show live values.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * Draws one equal-width chip per entry in genders. A chip is filled with primary and has no
 * outline when its gender is in selected; otherwise it is filled with surface and outlined. The
 * row holds no selection state: a tap only reports the gender to onToggle, and the highlight
 * changes when the caller passes a new set. Entries in selected that are missing from genders are
 * ignored, and an empty list draws an empty row.
 */
@Composable
private fun ChipRow(
    genders: List<Gender>,
    selected: Set<Gender>,
    onToggle: (Gender) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(RendatiaTheme.dimens.xs),
        verticalAlignment = Alignment.Top,
    ) {
        for (gender in genders) {
            val isSelected = gender in selected
            val background = if (isSelected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.surface
            }
            val foreground = if (isSelected) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.onSurface
            }
            // weight(1f) splits the row evenly: with three genders, each chip gets a third of the
            // width left after two xs gaps. Clip comes before background so the fill follows the
            // rounded corners. Clickable comes before padding, so the touch area and ripple cover
            // the whole chip.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(RendatiaTheme.dimens.buttonRadius))
                    .background(background)
                    .border(
                        1.dp,
                        if (isSelected) Color.Transparent
                        else MaterialTheme.colorScheme.outline,
                        RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                    )
                    .clickable { onToggle(gender) }
                    .padding(vertical = RendatiaTheme.dimens.s),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = gender.display,
                    color = foreground,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
