/*
 * Zero-argument callback that holds every edit-screen text state, the redo history, ModifiedField
 * and the cover bitmap and flag states, and on invocation hands them all to redoField with the
 * field key "composer". It reads and writes nothing itself, so any change to fields, flags or
 * history comes from redoField. The caller must pass the same state objects the screen renders, or
 * the results will not show.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

class RedoComposer(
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
    private val coverRemoved: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Named arguments stop the many same-typed MutableState parameters from being swapped
        // silently; two String states in the wrong slots would still compile, so keep the names
        // matched.
        redoField(
            redoHistory = redoHistory,
            title = title,
            modifiedField = modifiedField,
            artist = artist,
            album = album,
            year = year,
            trackNumber = trackNumber,
            discNumber = discNumber,
            genre = genre,
            albumArtist = albumArtist,
            composer = composer,
            lyricist = lyricist,
            rating = rating,
            comment = comment,
            copyright = copyright,
            lyrics = lyrics,
            coverBitmap = coverBitmap,
            originalCoverBitmap = originalCoverBitmap,
            coverChanged = coverChanged,
            coverRemoved = coverRemoved,
            field = "composer"
        )
    }
}
