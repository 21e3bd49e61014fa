package com.rendatia.onboarding.photos

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.rendatia.auth.AuthRepository
import com.rendatia.observability.Analytics
import com.rendatia.onboarding.OnboardingConstants
import com.rendatia.onboarding.OnboardingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Photo step of onboarding:
 *
 *  - Reads `photoIds` from the user's profile so a returning
 *    user sees their existing photos and the Continue button starts
 *    enabled.
 *  - Each pick uploads in parallel via [OnboardingRepository]; analytics
 *    logs [Analytics.Event.PhotoUploaded] on success.
 *  - Cap is enforced by clamping the picked URIs to remaining slots —
 *    a multi-select could hand over more than we can hold.
 *  - Delete is immediate (no confirm).
 */
@HiltViewModel
class PhotoViewModel @Inject constructor(
    private val repository: OnboardingRepository,
    private val analytics: Analytics,
    authRepository: AuthRepository,
    auth: FirebaseAuth,
) : ViewModel() {

    private data class ActionState(
        val uploadingCount: Int = 0,
        val failedInBatch: Int = 0,
        val errorMessage: String? = null,
    )

    private val actionState = MutableStateFlow(ActionState())

    private val uid: String? = auth.currentUser?.uid

    private val photoIdsFlow: Flow<List<String>> =
        uid?.let { authRepository.observeUserProfile(it) }
            ?.let { profiles ->
                flow {
                    // A missing profile counts as no photos.
                    profiles.collect { profile -> emit(profile?.photoIds ?: emptyList()) }
                }
            }
            ?: flowOf(emptyList())

    /**
     * combine waits for both flows to emit; initialValue covers that gap.
     */
    val uiState: StateFlow<UiState> = combine(photoIdsFlow, actionState) { ids, action ->
        UiState(
            uid = uid,
            photoIds = ids,
            uploadingCount = action.uploadingCount,
            errorMessage = action.errorMessage,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = UiState(uid = uid),
    )

    /**
     * Accept a batch of URIs from the picker. The number of free slots
     * counts uploads still in flight from [actionState] itself, which the
     * combined UI state only follows later, so back-to-back picks don't
     * exceed the cap.
     */
    fun onPhotosPicked(uris: List<Uri>) {
        if (uris.isEmpty()) return
        val slots = uiState.value.copy(uploadingCount = actionState.value.uploadingCount).remainingSlots
        // Extra URIs beyond the free slots are dropped silently. For example, 4 photos plus 1
        // uploading leaves 1 slot, so picking 3 uploads only the first.
        val toUpload = uris.take(slots)
        if (toUpload.isEmpty()) return

        // The in-flight count is raised before any upload starts, so remainingSlots reflects this
        // batch at once. The failure tally and any shown error reset here, so uploads still
        // pending from an earlier pick count toward this batch's message.
        actionState.update {
            it.copy(
                uploadingCount = it.uploadingCount + toUpload.size,
                failedInBatch = 0,
                errorMessage = null,
            )
        }

        toUpload.forEach { uri ->
            viewModelScope.launch {
                val result = repository.uploadAndRegisterPhoto(uri)
                if (result.isSuccess) {
                    analytics.log(Analytics.Event.PhotoUploaded)
                }
                actionState.update {
                    // Clamped so the count never goes negative.
                    val nextPending = (it.uploadingCount - 1).coerceAtLeast(0)
                    val nextFailed = it.failedInBatch + if (result.isFailure) 1 else 0
                    // Report failures once, when the whole batch has finished.
                    val err = if (nextPending == 0 && nextFailed > 0) {
                        if (nextFailed == 1) "1 photo failed to upload. Try again."
                        else "$nextFailed photos failed to upload. Try again."
                    } else {
                        // While other uploads are still pending, the current message is left as it
                        // is.
                        it.errorMessage
                    }
                    it.copy(
                        uploadingCount = nextPending,
                        failedInBatch = nextFailed,
                        errorMessage = err,
                    )
                }
            }
        }
    }

    fun onDeletePhoto(photoId: String) {
        viewModelScope.launch {
            val result = repository.deletePhoto(photoId)
            // Only failures change state here. The photo list comes solely from the profile flow,
            // so a successful delete shows up through that flow.
            result.exceptionOrNull()?.let { error ->
                actionState.update {
                    it.copy(errorMessage = error.message)
                }
            }
        }
    }

    fun dismissError() {
        actionState.update {
            it.copy(errorMessage = null)
        }
    }

    data class UiState(
        val uid: String? = null,
        val photoIds: List<String> = emptyList(),
        val uploadingCount: Int = 0,
        val errorMessage: String? = null,
    ) {
        val isUploading: Boolean get() = uploadingCount > 0
        // At least 3 photos are required to continue; at most 6 can be held.
        val hasMinimum: Boolean get() = photoIds.size >= OnboardingConstants.MIN_PHOTOS
        val canAdd: Boolean get() = (photoIds.size + uploadingCount) < OnboardingConstants.MAX_PHOTOS
        /**
         * Continue stays disabled while any upload is pending, even with 3 photos already saved.
         */
        val canContinue: Boolean get() = hasMinimum && !isUploading
        val remainingSlots: Int
            get() = (OnboardingConstants.MAX_PHOTOS - photoIds.size - uploadingCount).coerceAtLeast(0)
    }
}
