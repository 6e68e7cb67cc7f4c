/*
 * Wraps a redo of the year field as a no-argument callable for click handlers. It holds the same
 * kinds of shared editor states as RedoAlbumAction and, on invoke, forwards them all to redoField;
 * only the key "year" differs.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class RedoYearAction(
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
		// Order is positional and most parameters share one type, so a swapped pair compiles
		// silently; the trailing key is what separates this from the album redo.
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
			"year"
		)
	}
}
