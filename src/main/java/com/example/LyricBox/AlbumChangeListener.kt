/*
 * Input callback for the album field: stores the typed text, then flags the album as modified when
 * it differs from the comparison value.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

// 专辑输入框回调
internal class AlbumChangeListener(
    private val isBatchEdit: Boolean,
    private val keepValue: String,
    private val album: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val originalData: MutableState<OriginalData?>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        album.value = newValue
        if (isBatchEdit) {
            // Batch mode compares against keepValue, and albumFromSelection is reset to false.
            modifiedField.value = modifiedField.value.copy(album = newValue != keepValue, albumFromSelection = false)
        } else {
            // When originalData is null the comparison is against null, so any typed value counts
            // as modified.
            modifiedField.value = modifiedField.value.copy(
                album = newValue != originalData.value?.album,
                albumFromSelection = false
            )
        }
    }
}
