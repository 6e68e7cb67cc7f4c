/*
 * Redo callback for the lyrics field. It keeps references to the redo history, the modified-field
 * flags, each text field of the tag editor and the cover state, and on each call hands them to
 * redoField. Because these are MutableState references rather than values, whatever redoField
 * writes is seen by every reader of the same state.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/**
 * The two bitmaps and the cover changed and removed flags are held as states so they can be handed
 * to redoField as writable states along with the text fields.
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

    /**
     * Named arguments make the call order, which differs from the constructor's order, irrelevant
     * to which state reaches which parameter.
     */
    override fun invoke() {

        // Every editor state is passed along, not just the lyrics state. The field being redone is
        // fixed to "lyrics" by the field argument.
        redoField(
            redoHistory = redoHistoryState,
            title = titleState,

            modifiedField = modifiedFieldState,

            artist = artistState,
            album = albumState,
            year = yearState,
            trackNumber = trackNumberState,

            discNumber = discNumberState,
            genre = genreState,
            albumArtist = albumArtistState,
            composer = composerState,

            lyricist = lyricistState,
            comment = commentState,
            copyright = copyrightState,
            lyrics = lyricsState,

            rating = ratingState,
            coverBitmap = coverBitmapState,
            originalCoverBitmap = originalCoverBitmapState,
            coverChanged = coverChangedState,

            coverRemoved = coverRemovedState,
            field = "lyrics"
        )
    }
}
