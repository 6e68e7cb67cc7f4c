/*
 * Redo handler for the artist field that can be passed wherever a () -> Unit callback is expected.
 * It holds the redo history, the modified-field record, every text tag state and the cover bitmap
 * and flag states. On each call it hands all of them, plus the key "artist", to redoField, which
 * does the redo. It keeps no state of its own, so the same instance can be invoked any number of
 * times.
 */
package com.example.LyricBox

internal class RedoArtistAction(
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
        // The arguments are positional and most are MutableState<String>, so swapping two would
        // still compile but route values into the wrong tags. The order here, with title before
        // modifiedField, has to match redoField's parameter list. The trailing "artist" literal
        // picks the field redoField acts on, so changing it retargets the whole action.
        redoField(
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
