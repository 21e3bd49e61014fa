package com.rendatia.safety

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingRepository
import com.rendatia.util.userFacingError
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Safety actions on another user: reporting content and blocking, each logged to Analytics once
 * the backend has taken it.
 */
@HiltViewModel
class SafetyViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
) : ViewModel() {

    /** [done] turns true once an action has gone through; a failure leaves its message. */
    data class UiState(
        val isSubmitting: Boolean = false,
        val done: Boolean = false,
        val errorMessage: String? = null,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun reportContent(
        targetType: String,
        targetId: String,
        targetUid: String?,
        threadId: String?,
        category: String,
        note: String? = null,
    ) = submit(Analytics.Event.ReportSubmitted) {
        repository.reportContent(targetType, targetId, targetUid, threadId, category, note)
    }

    fun blockUser(targetUid: String) = submit(Analytics.Event.BlockCreated) {
        repository.blockUser(targetUid)
    }

    // One action at a time: a second tap while one is in flight is ignored.
    private fun submit(event: Analytics.Event, call: suspend () -> Result<Unit>) {
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            call()
                .onSuccess {
                    analytics.log(event)
                    _uiState.update { it.copy(isSubmitting = false, done = true) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isSubmitting = false, errorMessage = userFacingError(e)) }
                }
        }
    }
}
