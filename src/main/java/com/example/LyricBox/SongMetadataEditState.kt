/*
 * Holds the metadata editor's state types and its per-field undo and redo. Fields are addressed by
 * the string keys in DEFAULT_METADATA_EDIT_FIELDS. Private mappers turn a key into its
 * MutableState, its loaded value and its redo slot, while withFlags and flagsOf turn it into its
 * pair of ModifiedField flags, so undoField and redoField handle every text field the same way and
 * handle "cover" through bitmap states. Undo needs OriginalData to be loaded: it moves the current
 * value into RedoHistory and sets the field's redo flag. Redo runs only while that flag is set,
 * and then clears it. Editing lyrics or TTML lyrics clears their redo flag again.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlin.math.round

/**
 * Which editor fields differ from the loaded file (1–15), and, for each, whether an undone value
 * waits in [RedoHistory] (16–30; typing clears it). The maps hold the same two flags per custom field.
 */
data class ModifiedField(
    val title: Boolean = false,
    val artist: Boolean = false,
    val album: Boolean = false,
    val year: Boolean = false,
    val trackNumber: Boolean = false,
    val discNumber: Boolean = false,
    val genre: Boolean = false,
    val albumArtist: Boolean = false,
    val composer: Boolean = false,
    val lyricist: Boolean = false,
    val rating: Boolean = false,
    val comment: Boolean = false,
    val copyright: Boolean = false,
    val lyrics: Boolean = false,
    val cover: Boolean = false,
    val titleFromSelection: Boolean = false,
    val artistCanRedo: Boolean = false,
    val albumFromSelection: Boolean = false,
    val yearCanRedo: Boolean = false,
    val trackNumberUndone: Boolean = false,
    val discNumberCanRedo: Boolean = false,
    val genreCanRedo: Boolean = false,
    val albumArtistRedoAvailable: Boolean = false,
    val composerUndone: Boolean = false,
    val lyricistUndone: Boolean = false,
    val ratingUndone: Boolean = false,
    val commentCanRedo: Boolean = false,
    val copyrightCanRedo: Boolean = false,
    val lyricsCanRedo: Boolean = false,
    val coverRemoved: Boolean = false,
    val customFields: Map<String, Boolean> = emptyMap(),
    val canRedoCustomFields: Map<String, Boolean> = emptyMap(),
)

/** The values the file held when the editor loaded it (the undo target). */
data class OriginalData(
    val title: String,
    val artist: String,
    val album: String,
    val year: String,
    val trackNumber: String,
    val discNumber: String,
    val genre: String,
    val albumArtist: String,
    val composer: String,
    val lyricist: String,
    val rating: String,
    val comment: String,
    val copyright: String,
    val lyrics: String,
    val coverBitmap: Bitmap?,
    val customFields: Map<String, String>,
)

/** The values an undo replaced, for redo; null where nothing was undone. */
data class RedoHistory(
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val year: String? = null,
    val trackNumber: String? = null,
    val discNumber: String? = null,
    val genre: String? = null,
    val albumArtist: String? = null,
    val composer: String? = null,
    val lyricist: String? = null,
    val rating: String? = null,
    val comment: String? = null,
    val copyright: String? = null,
    val lyrics: String? = null,
    val cover: Bitmap? = null,
    val customFields: Map<String, String> = emptyMap(),
)

/** Batch edit: per field key, the value all selected files share, or KEEP where they differ. */
data class BatchEditFieldValues(
    val values: Map<String, String> = emptyMap(),
    val customFields: Map<String, String> = emptyMap(),
)

/** The marker of a batch field left as each file has it. */
const val METADATA_EDIT_KEEP = "<keep>"

/** The editor's built-in field keys, in screen order (the default `enabledFields`). */
val DEFAULT_METADATA_EDIT_FIELDS = listOf(
    "title", "artist", "album", "year", "trackNumber", "discNumber", "genre", "albumArtist",
    "composer", "lyricist", "rating", "comment", "copyrightInfo", "lyrics", "cover"
)

/**
 * These accessors only read or write .value and add no checks, so callers must keep the flags,
 * history and field values in step themselves.
 */
fun getModifiedField(modifiedFieldState: MutableState<ModifiedField>): ModifiedField = modifiedFieldState.value

fun setModifiedField(modifiedFieldState: MutableState<ModifiedField>, modifiedField: ModifiedField) {
    modifiedFieldState.value = modifiedField
}

fun getOriginalData(originalDataState: MutableState<OriginalData?>): OriginalData? = originalDataState.value

fun getRedoHistory(redoHistoryState: MutableState<RedoHistory>): RedoHistory = redoHistoryState.value

fun setRedoHistory(redoHistoryState: MutableState<RedoHistory>, redoHistory: RedoHistory) {
    redoHistoryState.value = redoHistory
}

fun setArtist(artistState: MutableState<String>, artist: String) {
    artistState.value = artist
}

fun setRating(ratingState: MutableState<String>, rating: String) {
    ratingState.value = rating
}

fun setCurrentSelectionField(currentSelectionFieldState: MutableState<String>, currentSelectionField: String) {
    currentSelectionFieldState.value = currentSelectionField
}

fun setShowFieldSelectionSheet(showFieldSelectionSheetState: MutableState<Boolean>, show: Boolean) {
    showFieldSelectionSheetState.value = show
}

fun setShowRemoveAccompanimentConfirm(showRemoveAccompanimentConfirm: MutableState<Boolean>, show: Boolean) {
    showRemoveAccompanimentConfirm.value = show
}

fun setShowRemoveMvConfirm(showRemoveMvConfirm: MutableState<Boolean>, show: Boolean) {
    showRemoveMvConfirm.value = show
}

fun setShowLyricsMoreMenu(showLyricsMoreMenuState: MutableState<Boolean>, show: Boolean) {
    showLyricsMoreMenuState.value = show
}

fun setLyricsMoreMenuAnchor(
    anchorState: MutableState<com.example.LyricBox.ui.components.MenuAnchorPosition?>,
    position: com.example.LyricBox.ui.components.MenuAnchorPosition
) {
    anchorState.value = position
}

/** A rating tag as the editor shows it: a whole number 0–5 as text, "" when unrated or unreadable. */
fun normalizeRatingValue(raw: String?): String {
    // A null, blank or non-numeric value gives "" straight away.
    val value = raw?.trim()?.toDoubleOrNull() ?: return ""
    // Players write 0–5 stars, 0–100 percent or 0–255 (ID3 POPM).
    val stars = when {
        // Scale examples: 3 stays 3; 80 is read as a percentage and gives 80/20 = 4; 255 gives
        // round(5.0) = 5; 128 gives round(2.51) = 3.
        value <= 5 -> value
        value <= 100 -> value / 20
        else -> round(value / 51)
    }
    // toInt() truncates, so 99 gives 4.95 and then 4. A value of 0 or below gives "", and 300
    // gives round(5.88) = 6, which is clamped to 5.
    return stars.toInt().coerceIn(0, 5).takeIf { it > 0 }?.toString() ?: ""
}

/** The text state of one field key (see [DEFAULT_METADATA_EDIT_FIELDS]); null for "cover". */
private fun fieldState(
    key: String, title: MutableState<String>, artist: MutableState<String>, album: MutableState<String>,
    year: MutableState<String>, trackNumber: MutableState<String>, discNumber: MutableState<String>,
    genre: MutableState<String>, albumArtist: MutableState<String>, composer: MutableState<String>,
    lyricist: MutableState<String>, rating: MutableState<String>, comment: MutableState<String>,
    copyright: MutableState<String>, lyrics: MutableState<String>
): MutableState<String>? = when (key) {
    "title" -> title; "artist" -> artist; "album" -> album; "year" -> year
    "trackNumber" -> trackNumber; "discNumber" -> discNumber; "genre" -> genre
    "albumArtist" -> albumArtist; "composer" -> composer; "lyricist" -> lyricist
    "rating" -> rating; "comment" -> comment; "copyrightInfo" -> copyright; "lyrics" -> lyrics
    else -> null
}

/**
 * Covers the same fourteen text keys as fieldState, RedoHistory.valueOf and withValue; adding a
 * field means updating all of them, plus withFlags and flagsOf.
 */
private fun OriginalData.valueOf(key: String): String? = when (key) {
    "title" -> title; "artist" -> artist; "album" -> album; "year" -> year
    "trackNumber" -> trackNumber; "discNumber" -> discNumber; "genre" -> genre
    "albumArtist" -> albumArtist; "composer" -> composer; "lyricist" -> lyricist
    "rating" -> rating; "comment" -> comment; "copyrightInfo" -> copyright; "lyrics" -> lyrics
    else -> null
}

/**
 * A null result means no undone value waits for that key.
 */
private fun RedoHistory.valueOf(key: String): String? = when (key) {
    "title" -> title; "artist" -> artist; "album" -> album; "year" -> year
    "trackNumber" -> trackNumber; "discNumber" -> discNumber; "genre" -> genre
    "albumArtist" -> albumArtist; "composer" -> composer; "lyricist" -> lyricist
    "rating" -> rating; "comment" -> comment; "copyrightInfo" -> copyright; "lyrics" -> lyrics
    else -> null
}

/**
 * Keys not listed here, including "cover", leave the history unchanged.
 */
private fun RedoHistory.withValue(key: String, value: String?): RedoHistory = when (key) {
    "title" -> copy(title = value); "artist" -> copy(artist = value); "album" -> copy(album = value)
    "year" -> copy(year = value); "trackNumber" -> copy(trackNumber = value)
    "discNumber" -> copy(discNumber = value); "genre" -> copy(genre = value)
    "albumArtist" -> copy(albumArtist = value); "composer" -> copy(composer = value)
    "lyricist" -> copy(lyricist = value); "rating" -> copy(rating = value)
    "comment" -> copy(comment = value); "copyrightInfo" -> copy(copyright = value)
    "lyrics" -> copy(lyrics = value)
    else -> this
}

/** Sets field [key]'s two flags: modified (1–15) and redo available (16–30). */
internal fun ModifiedField.withFlags(key: String, modified: Boolean, canRedo: Boolean): ModifiedField = when (key) {
    "title" -> copy(title = modified, titleFromSelection = canRedo)
    "artist" -> copy(artist = modified, artistCanRedo = canRedo)
    "album" -> copy(album = modified, albumFromSelection = canRedo)
    "year" -> copy(year = modified, yearCanRedo = canRedo)
    "trackNumber" -> copy(trackNumber = modified, trackNumberUndone = canRedo)
    "discNumber" -> copy(discNumber = modified, discNumberCanRedo = canRedo)
    "genre" -> copy(genre = modified, genreCanRedo = canRedo)
    "albumArtist" -> copy(albumArtist = modified, albumArtistRedoAvailable = canRedo)
    "composer" -> copy(composer = modified, composerUndone = canRedo)
    "lyricist" -> copy(lyricist = modified, lyricistUndone = canRedo)
    "rating" -> copy(rating = modified, ratingUndone = canRedo)
    "comment" -> copy(comment = modified, commentCanRedo = canRedo)
    "copyrightInfo" -> copy(copyright = modified, copyrightCanRedo = canRedo)
    "lyrics" -> copy(lyrics = modified, lyricsCanRedo = canRedo)
    "cover" -> copy(cover = modified, coverRemoved = canRedo)
    else -> this
}

/** Field [key]'s flags: (modified, redo available). */
internal fun ModifiedField.flagsOf(key: String): Pair<Boolean, Boolean> = when (key) {
    "title" -> title to titleFromSelection
    "artist" -> artist to artistCanRedo
    "album" -> album to albumFromSelection
    "year" -> year to yearCanRedo
    "trackNumber" -> trackNumber to trackNumberUndone
    "discNumber" -> discNumber to discNumberCanRedo
    "genre" -> genre to genreCanRedo
    "albumArtist" -> albumArtist to albumArtistRedoAvailable
    "composer" -> composer to composerUndone
    "lyricist" -> lyricist to lyricistUndone
    "rating" -> rating to ratingUndone
    "comment" -> comment to commentCanRedo
    "copyrightInfo" -> copyright to copyrightCanRedo
    "lyrics" -> lyrics to lyricsCanRedo
    "cover" -> cover to coverRemoved
    else -> false to false
}

/**
 * Puts field [field] back to the loaded value; the value it replaces goes to [redoHistory].
 * Nothing happens before the file is loaded.
 */
fun undoField(
    originalData: MutableState<OriginalData?>,
    redoHistory: MutableState<RedoHistory>,
    title: MutableState<String>,
    modifiedField: MutableState<ModifiedField>,
    artist: MutableState<String>,
    album: MutableState<String>,
    year: MutableState<String>,
    trackNumber: MutableState<String>,
    discNumber: MutableState<String>,
    genre: MutableState<String>,
    albumArtist: MutableState<String>,
    composer: MutableState<String>,
    lyricist: MutableState<String>,
    rating: MutableState<String>,
    comment: MutableState<String>,
    copyright: MutableState<String>,
    lyrics: MutableState<String>,
    coverBitmap: MutableState<Bitmap?>,
    originalCoverBitmap: MutableState<Bitmap?>,
    coverChanged: MutableState<Boolean>,
    coverRemoved: MutableState<Boolean>,
    field: String
) {
    // Before a file is loaded this returns without touching any state, so no flags change either.
    val original = originalData.value ?: return
    // The cover's current bitmap, which is null after a removal, goes to history. The restore uses
    // the originalCoverBitmap state, not OriginalData.coverBitmap.
    if (field == "cover") {
        redoHistory.value = redoHistory.value.copy(cover = coverBitmap.value)
        coverBitmap.value = originalCoverBitmap.value
        coverChanged.value = false
        coverRemoved.value = false
    } else {
        // An unknown key returns here, before any history or flag changes.
        val state = fieldState(
            field, title, artist, album, year, trackNumber, discNumber, genre, albumArtist,
            composer, lyricist, rating, comment, copyright, lyrics
        ) ?: return
        // The current value must be saved before the overwrite below; in the other order the slot
        // would hold the loaded value.
        redoHistory.value = redoHistory.value.withValue(field, state.value)
        state.value = original.valueOf(field).orEmpty()
    }
    // Example: the loaded title is "A" and the user types "B". Undo sets the title back to "A",
    // stores "B" in the redo slot and sets the flags to (false, true).
    modifiedField.value = modifiedField.value.withFlags(field, modified = false, canRedo = true)
}

/** Brings back the value the last undo of field [field] replaced; nothing when none waits. */
fun redoField(
    redoHistory: MutableState<RedoHistory>,
    title: MutableState<String>,
    modifiedField: MutableState<ModifiedField>,
    artist: MutableState<String>,
    album: MutableState<String>,
    year: MutableState<String>,
    trackNumber: MutableState<String>,
    discNumber: MutableState<String>,
    genre: MutableState<String>,
    albumArtist: MutableState<String>,
    composer: MutableState<String>,
    lyricist: MutableState<String>,
    rating: MutableState<String>,
    comment: MutableState<String>,
    copyright: MutableState<String>,
    lyrics: MutableState<String>,
    coverBitmap: MutableState<Bitmap?>,
    originalCoverBitmap: MutableState<Bitmap?>,
    coverChanged: MutableState<Boolean>,
    coverRemoved: MutableState<Boolean>,
    field: String
) {
    // Redo is gated by the flag, not by the history slot, so a cover whose slot is null still
    // takes part.
    if (!modifiedField.value.flagsOf(field).second) return
    if (field == "cover") {
        val cover = redoHistory.value.cover
        coverBitmap.value = cover
        coverChanged.value = true
        // A null cover in history means the undo replaced a removal, so redo removes the cover
        // again and marks it removed.
        coverRemoved.value = cover == null
        redoHistory.value = redoHistory.value.copy(cover = null)
    } else {
        // A text field with an empty slot returns here and leaves its redo flag set.
        val value = redoHistory.value.valueOf(field) ?: return
        fieldState(
            field, title, artist, album, year, trackNumber, discNumber, genre, albumArtist,
            composer, lyricist, rating, comment, copyright, lyrics
        )?.value = value
        // Clearing the slot makes a second redo find nothing to bring back.
        redoHistory.value = redoHistory.value.withValue(field, null)
    }
    // The field is marked modified without comparing it to the loaded value, so it stays flagged
    // even if the redone text equals the original.
    modifiedField.value = modifiedField.value.withFlags(field, modified = true, canRedo = false)
}

/** The lyrics field's change: store the text, flag it against the loaded lyrics (batch: KEEP). */
fun updateLyricsWithModifiedState(
    isBatchEdit: Boolean,
    keepValue: String,
    lyricsState: MutableState<String>,
    modifiedFieldState: MutableState<ModifiedField>,
    originalDataState: MutableState<OriginalData?>,
    newValue: String
) {
    // The redo flag is cleared below, but RedoHistory.lyrics keeps its value; redoField ignores
    // that value while the flag is false.
    lyricsState.value = newValue
    // In batch mode the text is compared with keepValue, and otherwise with the loaded lyrics.
    // Before loading, OriginalData is null, so any text counts as modified.
    val modified = if (isBatchEdit) newValue != keepValue else newValue != originalDataState.value?.lyrics
    modifiedFieldState.value = modifiedFieldState.value.copy(lyrics = modified, lyricsCanRedo = false)
}

/** The custom field holding TTML lyrics. */
const val TTML_LYRIC_FIELD = "TTMLLYRIC"

/** The TTML lyrics field's change (custom field TTMLLYRIC): store, flag against the loaded value. */
fun updateTtmlWithModifiedState(
    customFieldValues: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>,
    isBatchEdit: Boolean,
    keepValue: String,
    originalCustomFieldValues: androidx.compose.runtime.snapshots.SnapshotStateMap<String, String>,
    modifiedFieldState: MutableState<ModifiedField>,
    newValue: String
) {
    // The stored value is set before the comparison, so the map changes even when the field ends
    // up unflagged.
    customFieldValues[TTML_LYRIC_FIELD] = newValue
    // If the loaded map has no TTMLLYRIC entry, the comparison is against null, so any text,
    // including "", counts as modified.
    val modified = if (isBatchEdit) newValue != keepValue else newValue != originalCustomFieldValues[TTML_LYRIC_FIELD]
    val field = modifiedFieldState.value
    // customFields holds an entry only while the field is modified; the entry is removed, not set
    // to false. The redo entry is always dropped.
    modifiedFieldState.value = field.copy(
        customFields = if (modified) field.customFields + (TTML_LYRIC_FIELD to true) else field.customFields - TTML_LYRIC_FIELD,
        canRedoCustomFields = field.canRedoCustomFields - TTML_LYRIC_FIELD
    )
}
