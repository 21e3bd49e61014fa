/*
 * Wraps a flow of nullable profiles so each upstream value, null included, is re-emitted in order
 * as a UiState holding it.
 */
package com.rendatia.profile

import com.rendatia.auth.UserProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateFlow(
    private val upstream: Flow<UserProfile?>,
) : Flow<ProfileViewModel.UiState> {
    override suspend fun collect(collector: FlowCollector<ProfileViewModel.UiState>) {
        upstream.collect { profile ->
            collector.emit(ProfileViewModel.UiState(profile = profile))
        }
    }
}
