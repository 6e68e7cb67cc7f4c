/*
 * Performs a redo for the lyricist field by passing every editor state, plus the key "lyricist",
 * to redoField. As a () -> Unit function object, it can be handed over as a plain callback. It
 * holds the shared MutableState objects rather than copies of their values, so redoField reads and
 * writes the live editor state. It differs from RedoRatingAction only in that key string.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class RedoLyricistAction(
    private val redoHistoryState: MutableState<RedoHistory>,
    private val titleState: MutableState<String>,
    private val modifiedFieldState: MutableState<ModifiedField>,
    private val artistState: MutableState<String>,
    private val albumState: MutableState<String>,
    private val yearState: MutableState<String>,
    private val trackNumberState: MutableState<String>,
    private val discNumberState: MutableState<String>,
    private val genreState: MutableState<String>,
    private val albumArtistState: MutableState<String>,
    private val composerState: MutableState<String>,
    private val lyricistState: MutableState<String>,
    private val ratingState: MutableState<String>,
    private val commentState: MutableState<String>,
    private val copyrightState: MutableState<String>,
    private val lyricsState: MutableState<String>,
    private val coverBitmapState: MutableState<Bitmap?>,
    private val originalCoverBitmapState: MutableState<Bitmap?>,
    private val coverChangedState: MutableState<Boolean>,
    private val coverRemovedState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The arguments are positional and mostly MutableState<String>, so this order must match
        // redoField's parameters exactly; swapping two states would still compile.
        redoField(redoHistoryState, titleState, modifiedFieldState, artistState, albumState, yearState, trackNumberState, discNumberState, genreState, albumArtistState, composerState, lyricistState, ratingState, commentState, copyrightState, lyricsState, coverBitmapState, originalCoverBitmapState, coverChangedState, coverRemovedState, "lyricist")
    }
}
