/*
 * Waits 260 ms, then sets the manual lyric jump flag back to false.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun clearManualJumpFlag(isManualLyricJumping: MutableState<Boolean>) {
    delay(260L)
    isManualLyricJumping.value = false
}
