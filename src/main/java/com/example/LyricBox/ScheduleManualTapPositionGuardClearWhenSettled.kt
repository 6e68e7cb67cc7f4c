/*
 * Waits for the lyric list to settle after a manual tap, then turns off the tap position guard,
 * empties its protected indices and clears its job reference. The list counts as settled after two
 * stable frames in a row, where a stable frame has no scroll in progress and no active auto-scroll
 * job. Reaching timeoutMs forces the same clear.
 */
package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Job

private object ScheduleManualTapPositionGuardClearWhenSettled {
    /**
     * The stable frames must be consecutive, because any unstable frame resets the count to zero.
     */
    const val SETTLED_STABLE_COUNT: Int = 2
}

internal suspend fun scheduleManualTapPositionGuardClearWhenSettled(
    timeoutMs: Long,
    lazyListState: LazyListState,
    autoScrollJob: MutableState<Job?>,
    manualTapPositionGuardActive: MutableState<Boolean>,
    manualTapPositionGuardProtectedIndices: MutableState<Set<Int>>,
    manualTapPositionGuardJob: MutableState<Job?>
) {
    var stableFrameCount = 0
    val timeoutAt = SystemClock.elapsedRealtime() + timeoutMs
    // A timeoutMs of zero or less clears the guard at once, without waiting for a frame.
    if (SystemClock.elapsedRealtime() >= timeoutAt) {
        manualTapPositionGuardActive.value = false
        manualTapPositionGuardProtectedIndices.value = emptySet()
        manualTapPositionGuardJob.value = null
        return
    }
    // 先等待一帧，再开始检查列表是否已经稳定。
    withFrameNanos { }

    while (true) {
        // A null autoScrollJob counts as no active auto-scroll.
        val isLazyListStable =
            !lazyListState.isScrollInProgress &&
                autoScrollJob.value?.isActive != true
        stableFrameCount =
            if (isLazyListStable) {
                stableFrameCount + 1
            } else {
                0
            }

        // For example, a list that is already idle gives counts of 1 and then 2, so the guard
        // clears on the second checked frame.
        if (
            stableFrameCount >=
                ScheduleManualTapPositionGuardClearWhenSettled.SETTLED_STABLE_COUNT ||
                SystemClock.elapsedRealtime() >= timeoutAt
        ) {
            manualTapPositionGuardActive.value = false
            manualTapPositionGuardProtectedIndices.value = emptySet()
            manualTapPositionGuardJob.value = null
            return
        }

        withFrameNanos { }
    }
}
