/*
 * Stores the bounds pair reported for one field in the shared map, which the drag actions read,
 * replacing any earlier value.
 */
package com.example.LyricBox

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlin.Pair

internal class StoreItemBoundsAction(
    private val itemBounds: SnapshotStateMap<String, Pair<Float, Float>>,
    private val fieldKey: String
) : (Pair<Float, Float>) -> Unit {
    override fun invoke(value: Pair<Float, Float>) {
        itemBounds[fieldKey] = value
    }
}
