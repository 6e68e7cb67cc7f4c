/*
 * Stores the latest bounds reported for one field in the shared map, replacing that field's
 * earlier pair.
 */
package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateMap

private class ItemBoundsRecorder(
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val fieldKey: String
) : (Pair<Float, Float>) -> Unit {
    override fun invoke(bounds: Pair<Float, Float>) {
        itemBounds[fieldKey] = bounds
    }
}
