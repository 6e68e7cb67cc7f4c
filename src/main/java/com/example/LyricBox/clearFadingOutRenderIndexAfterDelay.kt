package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.delay

// Removes the fade-out entry for [index] after 800 ms, but only if it still carries [token].
internal suspend fun clearFadingOutRenderIndexAfterDelay(
    index: Int,
    token: Long,
    fadingOutRenderIndices: SnapshotStateMap<Int, Long>
) {
    delay(800L)
    // A newer fade-out for the same index stores a different token; a stale call leaves that entry
    // alone.
    if (fadingOutRenderIndices[index] == token) {
        fadingOutRenderIndices.remove(index)
    }
}
