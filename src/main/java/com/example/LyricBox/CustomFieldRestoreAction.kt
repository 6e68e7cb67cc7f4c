/*
 * Reverts one custom field to its original value while keeping the current value so it can be
 * redone. On each call it records the field's present text in the redo history, writes the
 * original back into the live value map, then clears the field's modified flag and marks it
 * redoable. A field with no entry in the original map is left untouched and gets no redo entry.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

class CustomFieldRestoreAction(

    private val originalCustomFieldValues: SnapshotStateMap<String, String>,

    private val field: String,

    private val customFieldValues: SnapshotStateMap<String, String>,
    private val redoHistoryState: MutableState<RedoHistory>,

    private val modifiedFieldState: MutableState<ModifiedField>
) : () -> Unit {

    override fun invoke() {

        originalCustomFieldValues[field]?.let { originalValue ->

            val redoHistory = getRedoHistory(redoHistoryState)

            // The redo entry must be taken before the live value is overwritten below, or the text
            // being discarded would be lost; a field absent from the live map is stored as an
            // empty string.
            setRedoHistory(

                redoHistoryState = redoHistoryState,

                redoHistory = redoHistory.copy(

                    customFields =
                        redoHistory.customFields +
                                (
                                        field to (
                                                customFieldValues[field] ?: ""
                                                )
                                        )
                )
            )

            customFieldValues[field] = originalValue

            setModifiedField(

                modifiedFieldState = modifiedFieldState,

                modifiedField =
                    getModifiedField(
                        modifiedFieldState =
                            modifiedFieldState
                    ).let {

                        // Example: with customFields {year: true} and no redo flags, restoring
                        // year leaves customFields empty and canRedoCustomFields {year: true}.
                        it.copy(

                            customFields =
                                it.customFields -
                                        field,

                            canRedoCustomFields =
                                it.canRedoCustomFields +
                                        (
                                                field to true
                                                )
                        )
                    }
            )
        }
    }
}
