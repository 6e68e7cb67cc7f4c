/*
 * Turns the metadata editor's state into tag writes and carries them out for one file or for a
 * batch of selected files. buildMetadataWriteValues maps each modified enabled field onto its
 * write-target tags. saveAllData pairs those values with any cover change, then, on a coroutine,
 * writes through AudioMetadataWriter, drops cached covers, publishes update events and updates the
 * editor's state. After a successful single-file write, the current values become the new
 * originals and the modified flags are cleared. isSaving blocks overlapping saves and is reset in
 * a finally block.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.LyricBox.utils.AudioMetadataWriter
import com.example.LyricBox.utils.WriteResult
import com.lonx.audiotag.model.AudioTagData
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The tag values to write: every modified field (batch: every field not left at [keep]) under each
 * of its write-target tags. Built-in fields are keyed as in [DEFAULT_METADATA_EDIT_FIELDS], custom
 * fields by their tag name.
 */
internal fun buildMetadataWriteValues(
    enabledFields: List<String>,
    writeTargetTagsByField: Map<String, Set<String>>,
    modifiedField: ModifiedField,
    fieldValue: (String) -> String?,
    customFieldValues: Map<String, String>,
    isBatchEdit: Boolean,
    keep: String
): Map<String, String?> {
    // LinkedHashMap keeps the tags in field order, and when two fields target the same tag, the
    // field later in enabledFields wins because it overwrites the entry.
    val values = LinkedHashMap<String, String?>()
    for (key in enabledFields) {
        val isCustom = isCustomMetadataFieldKey(key)
        // For a built-in key, removePrefix returns the key unchanged, so name only matters for
        // custom keys.
        val name = customMetadataFieldNameFromKey(key)
        // Custom fields are flagged by tag name in customFields, and built-in ones by the first
        // flag of flagsOf. Fields that are not flagged are left out entirely, so their tags keep
        // whatever the file already holds.
        val modified = if (isCustom) modifiedField.customFields[name] == true else modifiedField.flagsOf(key).first
        // "cover" is skipped here because cover edits are passed separately as a CoverChange.
        if (!modified || key == "cover") continue
        // The value may be null, either when fieldValue knows no state for the key or when the
        // custom name has no entry; it is stored as null.
        val value = if (isCustom) customFieldValues[name] else fieldValue(key)
        // In batch mode the keep marker means the files disagreed and the user left the field
        // alone, so each file keeps its own value.
        if (isBatchEdit && value == keep) continue
        // An empty or missing target set falls back to the default tag. For example, "genre"
        // writes GENRE and "custom:MOOD" writes MOOD, while "cover" would get an empty set.
        val tags = writeTargetTagsByField[key]?.takeIf { it.isNotEmpty() } ?: setOfNotNull(defaultTagForField(key))
        tags.forEach { values[it] = value }
    }
    return values
}

/**
 * The cover is always re-encoded as JPEG at quality 95, whatever format the bitmap came from.
 */
private fun Bitmap.toJpegBytes(): ByteArray =
    ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()

/**
 * Writes the editor's changes to the file (batch: to every selected file, with progress and
 * cancel), publishes the library refresh event and takes the saved values as the new originals.
 */
fun saveAllData(
    isBatchEdit: Boolean,
    selectedPaths: java.util.ArrayList<String>?,
    scope: CoroutineScope,
    enabledFields: List<String>,
    context: Context,
    KEEP: String,
    writeTargetTagsByField: Map<String, Set<String>>,
    recoverableWritePermissionLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    onDataSaved: (String) -> Unit,
    metadataSaveAutoClose: Boolean,
    onExit: () -> Unit,
    isBatchCancelled: MutableState<Boolean>,
    showBatchProgressDialog: MutableState<Boolean>,
    batchProgress: MutableState<Pair<Int, Int>>,
    customFieldValues: SnapshotStateMap<String, String>,
    title: MutableState<String>,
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
    modifiedField: MutableState<ModifiedField>,
    coverChanged: MutableState<Boolean>,
    coverBitmap: MutableState<Bitmap?>,
    coverRemoved: MutableState<Boolean>,
    showPermissionDialog: MutableState<Boolean>,
    showBatchCompleteDialog: MutableState<Boolean>,
    audioPath: String?,
    mediaStoreId: Long,
    isSaving: MutableState<Boolean>,
    tagData: MutableState<AudioTagData?>,
    hasVideoCover: MutableState<Boolean>,
    videoCoverPath: MutableState<String?>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    cachedLyricsDialogAudio: MusicLibraryAudioFile?,
    resolvedAudioDuration: State<Long?>,
    originalCustomFieldValues: SnapshotStateMap<String, String>,
    originalData: MutableState<OriginalData?>,
    originalCoverBitmap: MutableState<Bitmap?>,
    showSuccessDialog: MutableState<Boolean>
) {
    // The flag is set synchronously further down, before launch, so a second call made while a
    // save runs returns here.
    if (isSaving.value) return
    // Returns null for keys that have no text state.
    fun text(key: String) = textStateOf(key, title, artist, album, year, trackNumber, discNumber, genre,
        albumArtist, composer, lyricist, rating, comment, copyright, lyrics)?.value
    // The values are captured before launching, so edits made during the save do not change what
    // gets written.
    val values = buildMetadataWriteValues(
        enabledFields, writeTargetTagsByField, modifiedField.value, ::text, customFieldValues, isBatchEdit, KEEP
    )
    // A null cover means the cover is left untouched. A changed cover with no bitmap counts as a
    // removal.
    val cover = when {
        !coverChanged.value -> null
        coverRemoved.value || coverBitmap.value == null -> AudioMetadataWriter.CoverChange.Remove
        else -> AudioMetadataWriter.CoverChange.Replace(coverBitmap.value!!.toJpegBytes())
    }
    // FULL tells listeners that the cover changed as well as the tags.
    val kind = if (cover != null) AudioMetadataUpdateKind.FULL else AudioMetadataUpdateKind.TAGS
    isSaving.value = true
    scope.launch {
        try {
            if (isBatchEdit && selectedPaths != null) {
                isBatchCancelled.value = false
                batchProgress.value = 0 to selectedPaths.size
                showBatchProgressDialog.value = true
                val failures = mutableListOf<String>()
                for ((index, path) in selectedPaths.withIndex()) {
                    // Cancellation is only checked between files, so the file being written is
                    // always finished.
                    if (isBatchCancelled.value) break
                    // Batch paths carry no MediaStore id, so -1L is passed.
                    val result = AudioMetadataWriter.write(context, path, -1L, values, cover)
                    if (result.success) {
                        if (cover != null) MusicLibraryActivity.removeCoverFromCache(path)
                        AudioMetadataUpdates.publish(path, kind)
                    } else {
                        // A failure is recorded as "name: message", and the loop goes on to the
                        // next file.
                        failures += "${java.io.File(path).name}: ${result.errorMessage}"
                    }
                    // Progress counts every attempted file, including the failed ones.
                    batchProgress.value = index + 1 to selectedPaths.size
                }
                showBatchProgressDialog.value = false
                if (failures.isNotEmpty()) {
                    errorMessage.value = failures.joinToString("\n")
                    showErrorDialog.value = true
                } else if (batchProgress.value.first == selectedPaths.size) {
                    modifiedField.value = ModifiedField()
                    coverChanged.value = false
                    // Receives the first selected path, or an empty string when the list is empty.
                    onDataSaved(selectedPaths.firstOrNull().orEmpty())
                    if (metadataSaveAutoClose) onExit() else showBatchCompleteDialog.value = true
                }
                // When isBatchEdit is set but selectedPaths is null, execution skips the batch
                // branch and continues with single-file mode below.
                return@launch
            }
            val path = audioPath
            if (path == null) {
                errorMessage.value = context.getString(R.string.metadata_edit_current_song_file_not_found)
                showErrorDialog.value = true
                return@launch
            }
            // The single-file write also passes mediaStoreId, which the batch writes leave at -1L.
            val result: WriteResult = AudioMetadataWriter.write(context, path, mediaStoreId, values, cover)
            when {
                result.success -> {
                    val loaded = originalData.value
                    // This is read before modifiedField is reset further down, which would
                    // otherwise clear the album flag.
                    val albumMoved = modifiedField.value.album && hasVideoCover.value
                    if (loaded != null) {
                        originalData.value = loaded.copy(
                            title = title.value, artist = artist.value, album = album.value, year = year.value,
                            trackNumber = trackNumber.value, discNumber = discNumber.value, genre = genre.value,
                            albumArtist = albumArtist.value, composer = composer.value, lyricist = lyricist.value,
                            rating = rating.value, comment = comment.value, copyright = copyright.value,
                            lyrics = lyrics.value, coverBitmap = coverBitmap.value,
                            customFields = customFieldValues.toMap()
                        )
                    }
                    tagData.value = tagData.value?.copy(
                        title = title.value, artist = artist.value, album = album.value, date = year.value,
                        genre = genre.value, albumArtist = albumArtist.value, composer = composer.value,
                        lyricist = lyricist.value, comment = comment.value, trackNumber = trackNumber.value,
                        discNumber = discNumber.value
                    )
                    // Later edits are compared against these saved custom values to decide what
                    // counts as modified.
                    originalCustomFieldValues.clear()
                    originalCustomFieldValues.putAll(customFieldValues)
                    originalCoverBitmap.value = coverBitmap.value
                    modifiedField.value = ModifiedField()
                    coverChanged.value = false
                    coverRemoved.value = false
                    if (albumMoved) {
                        // The album's video cover follows the song to its new album.
                        val moveError = Ref.ObjectRef<String?>()
                        // A failed move is reported through moveError; the save still goes on to
                        // publish and notify below.
                        moveVideoCoverToAlbum(path, moveError, context, videoCoverPath, album)
                        moveError.element?.let { errorMessage.value = it; showErrorDialog.value = true }
                    }
                    // Drops the cached cover so the library reloads the new art.
                    if (cover != null) MusicLibraryActivity.removeCoverFromCache(path)
                    AudioMetadataUpdates.publish(path, kind)
                    onDataSaved(path)
                    if (metadataSaveAutoClose) onExit() else showSuccessDialog.value = true
                }
                // The system asks the user to grant write access, and the launcher's result
                // callback takes over. No editor state is changed here.
                result.recoverableIntentSender != null -> recoverableWritePermissionLauncher.launch(
                    IntentSenderRequest.Builder(result.recoverableIntentSender).build()
                )
                result.needPermission -> showPermissionDialog.value = true
                else -> {
                    errorMessage.value = result.errorMessage
                    showErrorDialog.value = true
                }
            }
        } finally {
            // Runs on success, failure, exception or early return, so a later save can always
            // start.
            isSaving.value = false
        }
    }
}
