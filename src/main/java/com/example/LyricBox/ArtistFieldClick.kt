/*
 * Click handler that sets "artist" as the current selection field and then opens the field
 * selection sheet.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

// 艺术家字段点击
internal class ArtistFieldClick(
    private val currentSelectionField: MutableState<String>,
    private val showFieldSelectionSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        currentSelectionField.value = "artist"
        showFieldSelectionSheet.value = true
    }
}
