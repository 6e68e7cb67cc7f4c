/*
 * Shows the landscape temporary controls and schedules their hiding. Each show cancels the pending
 * hide job, sets the visible state, then launches a new job that waits and clears both the visible
 * flag and the job holder.
 */
package com.example.LyricBox

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LandscapeTemporaryControlsLambda(
    private val landscapeTemporaryControlsVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val landscapeTemporaryControlsJob: androidx.compose.runtime.MutableState<Job?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Hide the temporary landscape controls after a few seconds.
        delay(3000)
        landscapeTemporaryControlsVisible.value = false
        // Clearing the holder records that no hide is pending, so the next show has nothing to
        // cancel.
        landscapeTemporaryControlsJob.value = null
    }
}

/** Shows the temporary landscape controls; they hide again 3000 ms after the last call. */
internal fun showLandscapeTemporaryControls(
    landscapeTemporaryControlsVisible: androidx.compose.runtime.MutableState<Boolean>,
    landscapeTemporaryControlsJob: androidx.compose.runtime.MutableState<Job?>,
    scope: CoroutineScope
) {
    // Cancelling the old job restarts the countdown, so an earlier timer cannot hide controls that
    // were shown again.
    landscapeTemporaryControlsJob.value?.cancel()
    landscapeTemporaryControlsVisible.value = true
    val hide = LandscapeTemporaryControlsLambda(landscapeTemporaryControlsVisible, landscapeTemporaryControlsJob)
    landscapeTemporaryControlsJob.value = scope.launch { hide(this) }
}
