/*
 * Suspends for 3000 ms, then sets showScanComplete to false; cancelling during the wait leaves the
 * flag unchanged.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope

internal class ScanCompleteHider(
    private val showScanComplete: MutableState<Boolean>
) {
    suspend fun invoke(scope: CoroutineScope) {
        delay(3000L)
        showScanComplete.value = false
    }
}
