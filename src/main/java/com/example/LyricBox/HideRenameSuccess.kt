/*
 * Sets the shared rename-success flag to false after a 1000 ms pause.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun hideRenameSuccess(showRenameSuccess: MutableState<Boolean>) {
    delay(1000)
    showRenameSuccess.value = false
}
