/*
 * Handles an edit to one custom field by storing the new text and updating that field's modified
 * and redo flags. TTML fields are handed to updateTtmlWithModifiedState and return early. Other
 * fields compare the new text with a baseline to decide whether the field counts as modified. In
 * batch edit that baseline is keepValue; otherwise it is the stored original.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

class CustomFieldUpdateAction(

    private val isTtmlField: Boolean,
    private val customFieldValues: SnapshotStateMap<String, String>,
    private val field: String,
    private val isBatchEdit: Boolean,

    private val keepValue: String,
    private val originalCustomFieldValues: SnapshotStateMap<String, String>,
    private val modifiedFieldState: MutableState<ModifiedField>
) : (String) -> Unit {

    override fun invoke(newValue: String) {

        // The TTML path is given no field name, and the value write and flag updates below are
        // skipped for it.
        if (isTtmlField)
        {
            updateTtmlWithModifiedState(

                customFieldValues = customFieldValues,
                isBatchEdit = isBatchEdit,
                keepValue = keepValue,
                originalCustomFieldValues = originalCustomFieldValues,
                modifiedFieldState = modifiedFieldState,
                newValue = newValue
            )

            return
        }

        customFieldValues[field] = newValue

        // Typing the batch baseline back clears the flag: with keepValue "Rock", new text "Rock"
        // is not modified, while "Pop" is.
        if (isBatchEdit)
        {
            val isModified = newValue != keepValue

            setModifiedField(

                modifiedFieldState = modifiedFieldState,

                modifiedField =
                    if (isModified)
                    {
                        // Any edit, modified or not, drops the field's redo flag, so a restore can
                        // no longer be redone once the user types.
                        getModifiedField(modifiedFieldState).let {

                            it.copy(

                                customFields = it.customFields + (field to true),

                                canRedoCustomFields = it.canRedoCustomFields - field
                            )
                        }
                    }
                    else
                    {
                        getModifiedField(modifiedFieldState).let {

                            it.copy(

                                customFields = it.customFields - field,

                                canRedoCustomFields = it.canRedoCustomFields - field
                            )
                        }
                    }
            )

            return
        }

        // A field with no original entry gives null, which never equals a String, so every value
        // counts as modified.
        val originalValue = originalCustomFieldValues[field]

        val isModified = newValue != originalValue

        setModifiedField(

            modifiedFieldState = modifiedFieldState,

            modifiedField = if (isModified)
            {
                getModifiedField(modifiedFieldState).let {

                    it.copy(

                        customFields = it.customFields + (field to true),

                        canRedoCustomFields = it.canRedoCustomFields - field
                    )
                }
            }
            else
            {
                getModifiedField(modifiedFieldState).let {

                    it.copy(

                        customFields = it.customFields - field,

                        canRedoCustomFields = it.canRedoCustomFields - field
                    )
                }
            }
        )
    }
}
