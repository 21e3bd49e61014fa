/*
 * Runs the onboarding location step. It checks fine-location permission, requests one
 * high-accuracy fix, saves the coordinates and then confirms onboarding, reporting progress
 * through one UiState flow. The screen calls onPermissionResult after its permission prompt, or
 * calls captureAndSubmit directly; both reach the same capture path. Each failing stage clears
 * isCapturing and sets errorMessage, and a retry reruns the whole chain from a new fix.
 */
package com.rendatia.onboarding.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Fetches a fresh one-shot high-accuracy fix via [FusedLocationProviderClient],
 * then hands it to [OnboardingRepository.setLocation], then
 * [OnboardingRepository.confirmOnboarding]. Only after that whole chain
 * succeeds is `submitted` set.
 */
@HiltViewModel
class LocationViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val fusedLocationClient: FusedLocationProviderClient,
    private val analytics: Analytics,
) : ViewModel() {

    /**
     * Immutable snapshot for the screen. Each change goes through _uiState.update with copy, so
     * fields a copy does not name keep their earlier values.
     */
    data class UiState(
        val isCapturing: Boolean = false,
        val submitted: Boolean = false,
        // true when location permission was denied or is missing
        val permissionDenied: Boolean = false,
        val errorMessage: String? = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Checks only ACCESS_FINE_LOCATION, so coarse-only access counts as not granted and sends
     * captureAndSubmit to the denied state.
     */
    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Called with the screen's permission launcher result. A grant funnels
     * into [captureAndSubmit].
     */
    fun onPermissionResult(granted: Boolean, activityContext: Context) {
        if (granted) {
            captureAndSubmit(activityContext)
        } else {
            // A denial clears any earlier error, so only permissionDenied describes this outcome.
            _uiState.update { it.copy(isCapturing = false, permissionDenied = true, errorMessage = null) }
        }
    }

    @SuppressLint("MissingPermission") // gated by hasLocationPermission()
    fun captureAndSubmit(activityContext: Context) {
        // A tap while a fix or save is still running is dropped here instead of starting a second
        // chain.
        if (_uiState.value.isCapturing) return
        if (!hasLocationPermission(activityContext)) {
            _uiState.update { it.copy(permissionDenied = true) }
            return
        }
        _uiState.update { it.copy(isCapturing = true, permissionDenied = false, errorMessage = null) }
        viewModelScope.launch {
            val fixResult = runCatching {
                fusedLocationClient.getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    /* cancellationToken = */ null,
                ).await()
            }.onFailure { e ->
                _uiState.update { it.copy(isCapturing = false, errorMessage = e.message ?: "Couldn't get your location.") }
                // Non-local return out of the coroutine, allowed because onFailure is inline, so
                // none of the later steps run.
                return@launch
            }
            // A successful Task can still yield a null Location when no fix is available, so null
            // gets its own message.
            val location = fixResult.getOrNull() ?: run {
                _uiState.update { it.copy(isCapturing = false, errorMessage = "Couldn't get a fix. Try again outdoors.") }
                return@launch
            }

            // Save the fix first, then confirm onboarding.
            val setResult = repository.setLocation(location.latitude, location.longitude)
            setResult.onFailure { e ->
                _uiState.update { it.copy(isCapturing = false, errorMessage = e.message ?: "Couldn't save your location.") }
                return@launch
            }
            // Logged after the save but before confirmation, so a retry after a failed confirm
            // saves and logs again.
            analytics.log(Analytics.Event.LocationGranted)

            repository.confirmOnboarding()
                .onSuccess {
                    analytics.log(Analytics.Event.OnboardingConfirmed)
                    _uiState.update { it.copy(isCapturing = false, submitted = true) }
                }
                .onFailure { e ->
                    // Location was saved; surface the error instead of marking submitted.
                    _uiState.update { it.copy(isCapturing = false, errorMessage = e.message ?: "Almost there — tap again to finish.") }
                }
        }
    }

    /**
     * submitted acts as a one-shot signal. A StateFlow replays its latest value, so resetting it
     * keeps the screen from acting on the same success twice.
     */
    fun consumeSubmittedEvent() {
        _uiState.update { it.copy(submitted = false) }
    }
}
