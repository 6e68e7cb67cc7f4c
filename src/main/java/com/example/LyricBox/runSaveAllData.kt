/*
 * Forwards one save request from the metadata editor to saveAllData, passing every argument
 * through unchanged and adding no logic of its own. The editor state travels as Compose
 * MutableState, State and SnapshotStateMap holders. Any value saveAllData writes into them, such
 * as saving flags, batch progress or dialog visibility, is therefore seen directly by the
 * composables that read those same holders. Plain values like audioPath and mediaStoreId are
 * passed as they stand at call time. Since the function is not suspending, it returns as soon as
 * saveAllData returns.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.lonx.audiotag.model.AudioTagData

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the save of all edited metadata with the given editor state.
 */
fun runSaveAllData(
    isBatchEdit: Boolean,
    selectedPaths: java.util.ArrayList<String>?,
    scope: CoroutineScope,
    enabledFields: List<String>,
    context: Context,
    KEEP: String,
    writeTargetTagsByField: Map<String, Set<String>>,
    recoverableWritePermissionLauncher: androidx.activity.compose.ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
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
    // Every argument is passed by name, so the mapping stays correct even if saveAllData reorders
    // its parameters. A mismatch in names or types fails at compile time rather than silently
    // swapping two String states such as title and artist. The scope, launcher and callbacks
    // (onDataSaved, onExit) are handed on untouched, so where any coroutine runs and when the
    // editor closes is decided inside saveAllData. Because all fields go through in this one call,
    // a new editor field must be added to both signatures and to this call, or it will never reach
    // the save.
    saveAllData(
        isBatchEdit = isBatchEdit,
        selectedPaths = selectedPaths,
        scope = scope,
        enabledFields = enabledFields,
        context = context,
        KEEP = KEEP,
        writeTargetTagsByField = writeTargetTagsByField,
        recoverableWritePermissionLauncher = recoverableWritePermissionLauncher,
        onDataSaved = onDataSaved,
        metadataSaveAutoClose = metadataSaveAutoClose,
        onExit = onExit,
        isBatchCancelled = isBatchCancelled,
        showBatchProgressDialog = showBatchProgressDialog,
        batchProgress = batchProgress,
        customFieldValues = customFieldValues,
        title = title,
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
        modifiedField = modifiedField,
        coverChanged = coverChanged,
        coverBitmap = coverBitmap,
        coverRemoved = coverRemoved,
        showPermissionDialog = showPermissionDialog,
        showBatchCompleteDialog = showBatchCompleteDialog,
        audioPath = audioPath,
        mediaStoreId = mediaStoreId,
        isSaving = isSaving,
        tagData = tagData,
        hasVideoCover = hasVideoCover,
        videoCoverPath = videoCoverPath,
        errorMessage = errorMessage,
        showErrorDialog = showErrorDialog,
        cachedLyricsDialogAudio = cachedLyricsDialogAudio,
        resolvedAudioDuration = resolvedAudioDuration,
        originalCustomFieldValues = originalCustomFieldValues,
        originalData = originalData,
        originalCoverBitmap = originalCoverBitmap,
        showSuccessDialog = showSuccessDialog
    )
}
