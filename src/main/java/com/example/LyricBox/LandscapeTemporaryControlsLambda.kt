package com.example.LyricBox

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LandscapeTemporaryControlsLambda(
    private val landscapeTemporaryControlsVisible: androidx.compose.runtime.MutableState<Boolean>,
    private val landscapeTemporaryControlsJob: androidx.compose.runtime.MutableState<Job?>
) : suspend (CoroutineScope) -> Unit {
    /**
     * After 3000 ms the controls are hidden and then the job slot is emptied, in that order.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Hide the temporary landscape controls after a few seconds.
        delay(3000)
        landscapeTemporaryControlsVisible.value = false
        landscapeTemporaryControlsJob.value = null
    }
}
