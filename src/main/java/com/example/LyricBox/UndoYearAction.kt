/*
 * Wraps an undo of the year field as a no-argument callable for click handlers. It passes the same
 * kinds of states as UndoAlbumAction, starting with originalData and the redo history, to
 * undoField; only the trailing key "year" differs.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

internal class UndoYearAction(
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
	private val coverRemoved: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		// Positional arguments of the same type compile even when swapped, so a reordered year and
		// album would silently hand undoField the wrong field; keep this order matching undoField.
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
			"year"
		)
	}
}
