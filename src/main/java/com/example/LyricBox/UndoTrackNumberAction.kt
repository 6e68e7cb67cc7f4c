/*
 * Undoes the track-number field with the same call shape as UndoTitleAction, changing only the key
 * to "trackNumber". originalData is passed ahead of redoHistory. Every text field and all four
 * cover holders travel along unchanged. A new field added to the editor would need a new
 * constructor parameter here and in the matching undo and redo actions.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class UndoTrackNumberAction(
    private val originalData: MutableState<OriginalData?>,
    private val redoHistory: MutableState<RedoHistory>,
    private val title: MutableState<String>,
    private val modifiedField: MutableState<ModifiedField>,
    private val artist: MutableState<String>,
    private val album: MutableState<String>,
    private val year: MutableState<String>,
    private val trackNumber: MutableState<String>,
    private val discNumber: MutableState<String>,
    private val genre: MutableState<String>,
    private val albumArtist: MutableState<String>,
    private val composer: MutableState<String>,
    private val lyricist: MutableState<String>,
    private val rating: MutableState<String>,
    private val comment: MutableState<String>,
    private val copyright: MutableState<String>,
    private val lyrics: MutableState<String>,
    private val coverBitmap: MutableState<Bitmap?>,
    private val originalCoverBitmap: MutableState<Bitmap?>,
    private val coverChanged: MutableState<Boolean>,
    private val coverRemoved: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Each argument is positional and must line up with undoField's signature. The final
        // string selects which field undoField works on.
        undoField(originalData, redoHistory, title, modifiedField, artist, album, year, trackNumber, discNumber, genre, albumArtist, composer, lyricist, rating, comment, copyright, lyrics, coverBitmap, originalCoverBitmap, coverChanged, coverRemoved, "trackNumber")
    }
}
