/*
 * Records a drag handle's bounds in the shared map under its queue item id, replacing any earlier
 * entry for that id.
 */
package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect

private class DragHandleBoundsPutter(
    private val dragHandleBounds: SnapshotStateMap<Long, Rect>,
) : (Long, Rect) -> Unit {
    override fun invoke(id: Long, rect: Rect) {
        dragHandleBounds[id] = rect
    }
}
