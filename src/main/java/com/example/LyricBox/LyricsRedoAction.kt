package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/**
 * Callable with no arguments that runs redo for the lyrics field. It holds the state objects, not
 * their values, so each call works on whatever the editor state is at that moment.
 */
class LyricsRedoAction(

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

        // Every editor state is passed along, not just the lyrics state. The field being redone is
        // fixed to "lyrics" by the fieldName argument.
        redoField(
            redoHistoryState = redoHistoryState,
            titleState = titleState,

            modifiedFieldState = modifiedFieldState,

            artistState = artistState,
            albumState = albumState,
            yearState = yearState,
            trackNumberState = trackNumberState,

            discNumberState = discNumberState,
            genreState = genreState,
            albumArtistState = albumArtistState,
            composerState = composerState,

            lyricistState = lyricistState,
            commentState = commentState,
            copyrightState = copyrightState,
            lyricsState = lyricsState,

            ratingState = ratingState,
            coverBitmapState = coverBitmapState,
            originalCoverBitmapState = originalCoverBitmapState,
            coverChangedState = coverChangedState,

            coverRemovedState = coverRemovedState,
            fieldName = "lyrics"
        )
    }
}
