/*
 * Collects a birthdate with the platform date picker, submits it through the view model, then
 * hands control back to the caller. Data goes one way: the screen reads uiState, the picker writes
 * through onDateChange, the button calls submit, and once state reports done an effect consumes
 * that event and calls onContinue. While submitting or done, the date field and error are hidden,
 * a loading panel fills the middle and the button is disabled.
 */
package com.rendatia.onboarding.birthdate

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rendatia.ui.FullScreenLoading
import com.rendatia.ui.theme.RendatiaTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Birthdate gate — 18+ check. Date is collected in the date field at the
 * top; the bottom CTA is only a submit button.
 *
 * Wiring contract:
 *  - `model.uiState` is the source of truth.
 *  - `onContinue` only fires when `uiState.done == true`.
 */
@Composable
fun BirthdateScreen(
    onContinue: () -> Unit,
    model: BirthdateViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background reach the UI when the screen is visible again.
    val state by model.uiState.collectAsStateWithLifecycle()
    // Captured during composition because the click handler below runs outside composition and
    // DatePickerDialog needs an Android Context.
    val context = LocalContext.current

    // Keyed on done, so the effect runs again only when done flips. consumeDoneEvent is called
    // before onContinue, so the model hears about the event before navigation leaves the screen.
    LaunchedEffect(state.done) {
        if (state.done) {
            model.consumeDoneEvent()
            onContinue()
        }
    }

    // The pattern gives the full month name, the day without padding, a comma and a four-digit
    // year, so month 3 and day 7 render as the month's name, then "7,", then the year.
    val displayFormat = DateTimeFormatter.ofPattern("MMMM d, yyyy")
    val year = state.year
    val month = state.month
    val day = state.day

    // All three parts must be set before a date is formatted. If any is null, the placeholder
    // prompt is shown instead.
    val dateText = if (year != null && month != null && day != null) {
        displayFormat.format(LocalDate.of(year, month, day))
    } else {
        "Select your date of birth"
    }

    // This includes done as well as isSubmitting, so the loading panel stays up between a
    // successful submit and navigation, and the form does not reappear for a frame.
    val showFullScreenLoading = state.isSubmitting || state.done

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .padding(horizontal = RendatiaTheme.dimens.screenEdge),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier.padding(top = RendatiaTheme.dimens.xxl),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "How old are you?",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.displayMedium,
                )
                Spacer(Modifier.height(RendatiaTheme.dimens.s))
                Text(
                    text = "Rendatia is 18+. You can't change this later.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )

                // The date field and any error are dropped from the layout during loading, so the
                // picker can't be opened mid-submit.
                if (!showFullScreenLoading) {
                    Spacer(Modifier.height(RendatiaTheme.dimens.xl))
                    // Only year is checked here, which dims the text while the placeholder is
                    // showing.
                    val dateFieldColor = if (state.year == null) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    }
                    Text(
                        text = dateText,
                        color = dateFieldColor,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { 
                                // Native Android date picker
                                val initial = LocalDate.of(
                                    year ?: (LocalDate.now().year - 25),
                                    month ?: 1,
                                    day ?: 1
                                )
                                // With no saved date, the picker opens on January 1 of the year 25
                                // years before the current one. Its month is 0-based, so
                                // monthValue is shifted down by one here and shifted back up by
                                // one in the callback.
                                val dialog = DatePickerDialog(
                                    context,
                                    { _, y, m, d ->
                                        // Month is 0-based in DatePickerDialog
                                        model.onDateChange(y, m + 1, d)
                                    },
                                    initial.year,
                                    initial.monthValue - 1,
                                    initial.dayOfMonth,
                                )
                                // The picker cannot go past the day exactly 18 years before today.
                                // That limit is turned into epoch millis at midnight in the
                                // device's time zone, the zone the picker shows its days in.
                                val maxDate = LocalDate.now().minusYears(18)
                                dialog.datePicker.maxDate = maxDate
                                    .atStartOfDay(ZoneId.systemDefault())
                                    .toInstant()
                                    .toEpochMilli()
                                // The chosen date only reaches the screen through
                                // model.onDateChange. The new state then recomposes dateText.
                                dialog.show()
                            }
                            .padding(vertical = RendatiaTheme.dimens.l),
                    )
                    // Reading errorMessage twice is consistent because state is one snapshot for
                    // this composition.
                    if (state.errorMessage != null) {
                        Text(
                            text = state.errorMessage!!,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            // The weight makes this box take all the space between the header and the button. It
            // stays in the layout even when empty, which keeps the button pinned to the bottom.
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                if (showFullScreenLoading) {
                    FullScreenLoading(
                        title = "Doing the math…",
                        subtitle = "Confirming you're 18+.",
                    )
                }
            }

            // The button is disabled during loading and whenever the model says canSubmit is
            // false, so the UI can't fire submit a second time while one is in flight.
            val ctaEnabled = !showFullScreenLoading && state.canSubmit
            Button(
                onClick = { model.submit() },
                enabled = ctaEnabled,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RendatiaTheme.dimens.buttonHeight)
                    .padding(bottom = RendatiaTheme.dimens.m),
                shape = RoundedCornerShape(RendatiaTheme.dimens.buttonRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor   = MaterialTheme.colorScheme.onPrimary,
                ),
            ) { continueButtonContent() }
        }
    }
}
