/*
 * Zero-argument callback that removes the entry for its fixed index from the shared snapshot map.
 * Removing a key that is already gone changes nothing.
 */
package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateMap

private class PendingOffsetRemover(
    private val pendingSyntheticAttachOffsets: SnapshotStateMap<Int, Float>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        pendingSyntheticAttachOffsets.remove(index)
    }
}
