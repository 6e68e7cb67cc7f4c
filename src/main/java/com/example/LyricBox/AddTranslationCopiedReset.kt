/*
 * Suspends for 1500 ms, then sets the shared Boolean state to false so the copied button hides
 * again.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class AddTranslationCopiedReset(
    private val showCopiedButton: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(1500)
        showCopiedButton.value = false
    }
}
