/*
 * Clears the saved indicator one second after being called.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// 保存状态提示短暂显示后自动收起。
// 入参：保存提示显示状态。
// 出参：无。
private suspend fun hideSavedIndicatorAfterDelay(showSavedIndicator: MutableState<Boolean>) {
    // Cancellable wait, leaving the flag set if cancelled.
    delay(1000)
    showSavedIndicator.value = false
}
