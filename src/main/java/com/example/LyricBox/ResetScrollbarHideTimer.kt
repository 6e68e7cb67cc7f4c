/*
 * Passes the scope, job holder and alpha state straight to resetHideTimer and adds no logic of its
 * own.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

fun resetScrollbarHideTimer(
    scope: CoroutineScope,
    hideTimerJob: MutableState<Job?>,
    targetScrollbarAlpha: MutableState<Float>
) {
    // 重置滚动条自动隐藏计时。
    resetHideTimer(scope, hideTimerJob, targetScrollbarAlpha)
}
