/*
 * Turns a new rating string into state updates: it stores the value, then sets the modified-rating
 * flag and clears ratingUndone.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal class RatingChangedHandler(
    private val isBatchEdit: Boolean,
    private val keep: String,
    private val ratingState: MutableState<String>,
    private val modifiedFieldState: MutableState<ModifiedField>,
    private val originalDataState: MutableState<OriginalData?>
) : (String) -> Unit {

    override fun invoke(newRating: String) {
        setRating(ratingState, newRating)
        if (isBatchEdit) {
            // In batch edit the baseline is keep, so picking keep again clears the modified flag.
            setModifiedField(modifiedFieldState, getModifiedField(modifiedFieldState).copy(rating = newRating != keep, ratingUndone = false))
        } else {
            // If there is no original data, the comparison is against null, so any rating counts
            // as modified.
            setModifiedField(modifiedFieldState, getModifiedField(modifiedFieldState).copy(rating = newRating != getOriginalData(originalDataState)?.rating, ratingUndone = false))
        }
    }
}
