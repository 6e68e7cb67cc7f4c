/*
 * Waits out two frames and a hold period, then resets any seek render anchor still on the target
 * line to -1 and drops the stored job.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

internal suspend fun clearSeekRenderAnchors(
    holdMs: Long,
    targetIndex: Int,
    seekImmediateRenderAnchorIndex: MutableIntState,
    seekRenderAnchorIndex: MutableIntState,
    seekImmediateRenderJob: MutableState<Job?>
) {
    // 等两帧并保持指定时长后，清除仍指向目标行的锚点。
    withFrameNanos { }
    withFrameNanos { }
    delay(holdMs)
    // An anchor that a newer seek has already moved to another line is left as it is.
    if (seekImmediateRenderAnchorIndex.intValue == targetIndex) {
        seekImmediateRenderAnchorIndex.intValue = -1
    }
    if (seekRenderAnchorIndex.intValue == targetIndex) {
        seekRenderAnchorIndex.intValue = -1
    }
    // The job holder is cleared even when neither anchor matched.
    seekImmediateRenderJob.value = null
}
