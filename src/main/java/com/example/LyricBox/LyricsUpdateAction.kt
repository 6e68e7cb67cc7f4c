/*
 * Text-change callback for the lyrics editor that passes each new value, with the batch-edit flag,
 * keepValue and the lyrics, modified-field and original-data states, to
 * updateLyricsWithModifiedState.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class LyricsUpdateAction(

    private val isBatchEdit: Boolean,
    private val keepValue: String,
    private val lyricsState: MutableState<String>,
    private val modifiedFieldState: MutableState<ModifiedField>,
    private val originalDataState: MutableState<OriginalData?>
) : (String) -> Unit {

    override fun invoke(newValue: String) {

        updateLyricsWithModifiedState(

            isBatchEdit = isBatchEdit,
            keepValue = keepValue,
            lyricsState = lyricsState,
            modifiedFieldState = modifiedFieldState,
            originalDataState = originalDataState,
            newValue = newValue
        )
    }
}
