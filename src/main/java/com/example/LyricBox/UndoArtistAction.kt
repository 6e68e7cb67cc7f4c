/*
 * Undo handler for the artist field that can be passed wherever a () -> Unit callback is expected.
 * It holds the original-data state, the redo history, the modified-field record, every text tag
 * state and the cover bitmap and flag states. Each call forwards all of these, plus the key
 * "artist", to undoField, which does the undo. The action keeps no state itself, so invoking it
 * more than once simply calls undoField again.
 */
package com.example.LyricBox

internal class UndoArtistAction(
    private val originalData: androidx.compose.runtime.MutableState<OriginalData?>,
    private val redoHistory: androidx.compose.runtime.MutableState<RedoHistory>,
    private val title: androidx.compose.runtime.MutableState<String>,
    private val modifiedField: androidx.compose.runtime.MutableState<ModifiedField>,
    private val artist: androidx.compose.runtime.MutableState<String>,
    private val album: androidx.compose.runtime.MutableState<String>,
    private val year: androidx.compose.runtime.MutableState<String>,
    private val trackNumber: androidx.compose.runtime.MutableState<String>,
    private val discNumber: androidx.compose.runtime.MutableState<String>,
    private val genre: androidx.compose.runtime.MutableState<String>,
    private val albumArtist: androidx.compose.runtime.MutableState<String>,
    private val composer: androidx.compose.runtime.MutableState<String>,
    private val lyricist: androidx.compose.runtime.MutableState<String>,
    private val rating: androidx.compose.runtime.MutableState<String>,
    private val comment: androidx.compose.runtime.MutableState<String>,
    private val copyright: androidx.compose.runtime.MutableState<String>,
    private val lyrics: androidx.compose.runtime.MutableState<String>,
    private val coverBitmap: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    private val originalCoverBitmap: androidx.compose.runtime.MutableState<android.graphics.Bitmap?>,
    private val coverChanged: androidx.compose.runtime.MutableState<Boolean>,
    private val coverRemoved: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The arguments bind by position and most share the type MutableState<String>, so a
        // reordering would compile yet send values into the wrong tags. The list must follow
        // undoField's parameters, starting with originalData and then redoHistory ahead of the tag
        // states. The final "artist" key selects the field to undo.
        undoField(
            originalData,
            redoHistory,
            title,
            modifiedField,
            artist,
            album,
            year,
            trackNumber,
            discNumber,
            genre,
            albumArtist,
            composer,
            lyricist,
            rating,
            comment,
            copyright,
            lyrics,
            coverBitmap,
            originalCoverBitmap,
            coverChanged,
            coverRemoved,
            "artist"
        )
    }
}
