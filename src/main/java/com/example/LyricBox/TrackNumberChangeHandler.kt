/*
 * Stores each track-number edit and recomputes its modified flag. In batch mode the baseline is
 * the keep string; otherwise it is the original track number. Each edit also clears
 * trackNumberUndone.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class TrackNumberChangeHandler(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val trackNumber: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        trackNumber.value = value
        // With a stored original of "3", typing "3" clears the flag and "4" sets it. If
        // originalData is null, every value differs from it, so the flag stays set.
        if (isBatchEdit) modifiedField.value = modifiedField.value.copy(trackNumber = value != keep, trackNumberUndone = false)
        else modifiedField.value = modifiedField.value.copy(trackNumber = value != originalData.value?.trackNumber, trackNumberUndone = false)
    }
}
