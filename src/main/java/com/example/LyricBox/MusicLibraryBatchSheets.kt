package com.example.LyricBox

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Which batch sheet is open. */
internal enum class BatchSheet { LYRICS_MATCH, CONVERT, EXPORT, EMBED, RENAME_CONFIG }

/**
 * The multi-select "batch actions" menu and the sheets behind it (config, progress, result), over
 * the selected songs. Takes the library's list states for the refresh after a rename.
 */
@Composable
internal fun MusicLibraryBatchActions(
    context: Context,
    scope: CoroutineScope,
    selectedFiles: List<AudioFile>,
    selectedPaths: SnapshotStateSet<String>,
    allAudioFiles: SnapshotStateList<AudioFile>,
    displayAudioFiles: SnapshotStateList<AudioFile>,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    lyricSearchIndexJob: MutableState<Job?>,
    commentSearchIndexJob: MutableState<Job?>,
    searchQuery: MutableState<String>,
    displayUpdateVersion: MutableIntState,
    displayUpdateJob: MutableState<Job?>,
    isUpdatingDisplayList: MutableState<Boolean>,
    isSearching: MutableState<Boolean>,
    searchArtistResults: MutableState<List<ArtistInfo>>,
    searchAlbumResults: MutableState<List<ArtistAlbumInfo>>,
    favoritePaths: SnapshotStateSet<String>,
    sortType: MutableState<SortType>,
    sortOrder: MutableState<SortOrder>,
    artistSplitWhitelist: List<String>,
    featuringKeywords: List<String>,
    hasCompletedInitialDisplayBuild: MutableState<Boolean>,
    completedSearchResultVersion: MutableIntState,
    albumTrackSortCache: Map<String, Int>,
    trackSortWarmupJob: MutableState<Job?>,
    trackSortWarmupKey: MutableState<String?>,
    modifier: Modifier = Modifier,
) {
    val menuOpen = remember { mutableStateOf(false) }
    val openSheet = remember { mutableStateOf<BatchSheet?>(null) }
    // Lyric match.
    val lyricMatchMode = remember { mutableStateOf(LyricMatchMode.SUPPLEMENT) }
    val isBatchLyricsMatching = remember { mutableStateOf(false) }
    val isLyricsCancelled = remember { mutableStateOf(false) }
    val batchLyricsMatchProgress = remember { mutableStateOf(0 to 0) }
    val batchLyricMatchResult = remember { mutableStateOf<BatchLyricMatchResult?>(null) }
    val showBatchLyricMatchResult = remember { mutableStateOf(false) }
    // Convert / export / embed.
    val convertFormat = remember { mutableStateOf(BatchLyricsTargetFormat.LRC_LINE) }
    val exportFormat = remember { mutableStateOf(BatchLyricsTargetFormat.LRC_LINE) }
    val embedTarget = remember { mutableStateOf(BatchLyricsEmbedTarget.TTMLLYRIC) }
    val preferSameNameTtml = remember { mutableStateOf(true) }
    val deleteSourceTtml = remember { mutableStateOf(false) }
    val isBatchLyricsConverting = remember { mutableStateOf(false) }
    val isBatchLyricsExporting = remember { mutableStateOf(false) }
    val isBatchLyricsEmbedding = remember { mutableStateOf(false) }
    val batchLyricsProgress = remember { mutableStateOf(0 to 0) }
    // Rename.
    val renameTemplate = remember { mutableStateOf(RenameConfig().template) }
    val renameTogether = remember { mutableStateOf(true) }
    val batchRenameConfig = remember { mutableStateOf(RenameConfig()) }
    val isRenaming = remember { mutableStateOf(false) }
    val batchRenamePreviewItems = remember { mutableStateOf<List<RenamePreviewItem>>(emptyList()) }
    val showBatchRenamePreview = remember { mutableStateOf(false) }
    val batchRenameProgress = remember { mutableStateOf(0 to 0) }
    val batchRenameResult = remember { mutableStateOf<RenameResult?>(null) }
    val showBatchRenameResult = remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        TextButton(onClick = { menuOpen.value = true }, enabled = selectedFiles.isNotEmpty()) {
            Text(stringResource(R.string.ml_music_library_batch_actions))
        }
    }
    if (menuOpen.value) {
        AlertDialog(
            onDismissRequest = { menuOpen.value = false },
            title = { Text(stringResource(R.string.ml_music_library_batch_actions)) },
            text = {
                Column {
                    listOf(
                        R.string.ml_music_library_batch_match_lyrics to BatchSheet.LYRICS_MATCH,
                        R.string.ml_music_library_batch_convert_lyrics_format to BatchSheet.CONVERT,
                        R.string.ml_music_library_batch_export_external_lyrics to BatchSheet.EXPORT,
                        R.string.ml_music_library_batch_embed_lyrics to BatchSheet.EMBED,
                        R.string.ml_music_library_batch_rename to BatchSheet.RENAME_CONFIG,
                    ).forEach { (label, sheet) ->
                        TextButton(onClick = {
                            menuOpen.value = false
                            openSheet.value = sheet
                        }) { Text(stringResource(label)) }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { menuOpen.value = false }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }

    fun close() { openSheet.value = null }
    val files = selectedFiles
    when (openSheet.value) {
        BatchSheet.LYRICS_MATCH -> BatchConfigDialog(R.string.ml_music_library_batch_match_lyrics, R.string.ml_music_library_start_match, ::close, {
            close()
            isLyricsCancelled.value = false
            isBatchLyricsMatching.value = true
            batchLyricsMatchProgress.value = 0 to files.size
            val config = BatchLyricMatchConfig(mode = lyricMatchMode.value)
            scope.launch {
                BatchLyricsMatchAction(
                    context, files, config, isLyricsCancelled, batchLyricsMatchProgress, scope,
                    batchLyricMatchResult, isBatchLyricsMatching, showBatchLyricMatchResult
                ).run()
            }
        }) {
            Text(stringResource(R.string.ml_music_library_match_mode))
            listOf(
                LyricMatchMode.EXTERNAL to R.string.ml_music_library_mode_external,
                LyricMatchMode.SUPPLEMENT to R.string.ml_music_library_mode_supplement,
                LyricMatchMode.OVERWRITE to R.string.ml_music_library_mode_overwrite,
            ).forEach { (mode, label) -> OptionRow(stringResource(label), lyricMatchMode.value == mode) { lyricMatchMode.value = mode } }
        }
        BatchSheet.CONVERT -> BatchConfigDialog(R.string.ml_music_library_batch_convert_lyrics_format, R.string.ml_music_library_confirm_convert, ::close, {
            close()
            isBatchLyricsConverting.value = true
            val convert = BatchLyricsConvertLambda(context, files, convertFormat.value, batchLyricsProgress, isBatchLyricsConverting)
            scope.launch { convert(scope) }
        }) {
            Text(stringResource(R.string.ml_music_library_target_lyrics_format))
            TargetFormatRows(convertFormat)
        }
        BatchSheet.EXPORT -> BatchConfigDialog(R.string.ml_music_library_batch_export_external_lyrics, R.string.common_confirm, ::close, {
            close()
            isBatchLyricsExporting.value = true
            val config = BatchLyricsExternalExportConfig(format = exportFormat.value)
            scope.launch { runBatchLyricsExternalExport(context, files, config, batchLyricsProgress, isBatchLyricsExporting) }
        }) {
            Text(stringResource(R.string.ml_music_library_external_lyrics_format))
            TargetFormatRows(exportFormat)
        }
        BatchSheet.EMBED -> BatchConfigDialog(R.string.ml_music_library_batch_embed_lyrics, R.string.ml_music_library_confirm_embed, ::close, {
            close()
            isBatchLyricsEmbedding.value = true
            val config = BatchLyricsExternalTtmlEmbedConfig(
                target = embedTarget.value,
                preferSameNameTtml = preferSameNameTtml.value,
                deleteSourceTtmlAfterEmbed = deleteSourceTtml.value,
            )
            scope.launch { runBatchLyricsExternalTtmlEmbed(context, files, config, batchLyricsProgress, isBatchLyricsEmbedding) }
        }) {
            Text(stringResource(R.string.ml_music_library_embed_target_field))
            listOf(
                BatchLyricsEmbedTarget.LYRICS to R.string.ml_music_library_embed_to_lyrics_field,
                BatchLyricsEmbedTarget.TTMLLYRIC to R.string.ml_music_library_embed_to_ttmllyric_field,
            ).forEach { (target, label) ->
                OptionRow(
                    stringResource(label),
                    BatchEmbedTargetFunction0Dispatcher(target, embedTarget, 1).invoke() as Boolean,
                ) { BatchEmbedTargetFunction0Dispatcher(target, embedTarget, 0).invoke() }
            }
            CheckRow(stringResource(R.string.ml_music_library_prefer_same_name_ttml), preferSameNameTtml)
            CheckRow(stringResource(R.string.ml_music_library_delete_source_ttml_after_embed), deleteSourceTtml)
        }
        BatchSheet.RENAME_CONFIG -> BatchConfigDialog(R.string.ml_music_library_batch_rename_config, R.string.ml_music_library_rename_preview, ::close, {
            close()
            batchRenameConfig.value = RenameConfig(renameTemplate.value, renameTogether.value)
            scope.launch {
                BatchRenamePreviewAction(
                    context, files, batchRenameConfig.value, isRenaming, batchRenamePreviewItems, showBatchRenamePreview
                ).run()
            }
        }) {
            OutlinedTextField(
                value = renameTemplate.value,
                onValueChange = { renameTemplate.value = it },
                label = { Text(stringResource(R.string.ml_music_library_filename_template)) },
                singleLine = true,
            )
            Text(stringResource(R.string.ml_music_library_invalid_filename_chars_tip))
            Text(stringResource(R.string.ml_music_library_quick_templates))
            QUICK_RENAME_TEMPLATES.forEach { template ->
                TextButton(onClick = { renameTemplate.value = template }) { Text(template) }
            }
            CheckRow(stringResource(R.string.ml_music_library_rename_ttml_together), renameTogether)
        }
        null -> Unit
    }

    // Progress of the running job.
    val progress = when {
        isBatchLyricsMatching.value -> R.string.ml_music_library_matching_lyrics to batchLyricsMatchProgress.value
        isBatchLyricsConverting.value -> R.string.ml_music_library_converting_lyrics to batchLyricsProgress.value
        isBatchLyricsExporting.value -> R.string.ml_music_library_saving_external_lyrics to batchLyricsProgress.value
        isBatchLyricsEmbedding.value -> R.string.ml_music_library_embedding_lyrics to batchLyricsProgress.value
        isRenaming.value -> R.string.ml_music_library_batch_rename to batchRenameProgress.value
        else -> null
    }
    if (progress != null) {
        val (label, counts) = progress
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                if (isBatchLyricsMatching.value) {
                    TextButton(onClick = { isLyricsCancelled.value = true }) { Text(stringResource(R.string.ml_music_library_cancel_match)) }
                }
            },
            text = {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    CircularProgressIndicator()
                    Text("${stringResource(label)} ${counts.first}/${counts.second}")
                }
            },
        )
    }

    val lyricResult = batchLyricMatchResult.value
    if (showBatchLyricMatchResult.value && lyricResult != null) {
        BatchListDialog(R.string.ml_music_library_match_lyrics_result, lyricResult.items, { showBatchLyricMatchResult.value = false }) { item ->
            val status = when (item.matchStatus) {
                MatchStatus.SUCCESS -> stringResource(R.string.ml_music_library_status_success) + " · " +
                    stringResource(R.string.ml_music_library_similarity_percent, (item.similarityScore * 100).roundToInt())
                MatchStatus.SKIPPED -> stringResource(R.string.ml_music_library_status_skipped) + " · " + item.error.orEmpty()
                else -> stringResource(R.string.ml_music_library_status_failed) + " · " + item.error.orEmpty()
            }
            Text("${item.audioFile.getDisplayTitle()}: $status")
        }
    }

    if (showBatchRenamePreview.value) {
        BatchListDialog(
            R.string.ml_music_library_rename_preview, batchRenamePreviewItems.value, { showBatchRenamePreview.value = false },
            confirmLabel = R.string.ml_music_library_confirm_rename,
            onConfirm = {
                showBatchRenamePreview.value = false
                scope.launch {
                    runBatchRename(
                        context, batchRenamePreviewItems, batchRenameProgress, batchRenameConfig, batchRenameResult,
                        isRenaming, showBatchRenameResult
                    )
                    BatchRenameRefreshAction(
                        context, allAudioFiles, batchRenameResult, scope, lyricSearchIndex, commentSearchIndex,
                        lyricSearchIndexJob, searchQuery, displayAudioFiles, displayUpdateVersion, displayUpdateJob,
                        isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, favoritePaths,
                        sortType, sortOrder, artistSplitWhitelist, featuringKeywords, hasCompletedInitialDisplayBuild,
                        completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob, trackSortWarmupKey,
                        commentSearchIndexJob
                    )()
                    // The selection named the old paths.
                    selectedPaths.clear()
                }
            },
        ) { item ->
            Column {
                Text(stringResource(R.string.ml_music_library_old_name_prefix) + " " + item.oldName)
                Text(stringResource(R.string.ml_music_library_new_name_prefix) + " " + item.newName)
            }
        }
    }
    val renameResult = batchRenameResult.value
    if (showBatchRenameResult.value && renameResult != null) {
        AlertDialog(
            onDismissRequest = { showBatchRenameResult.value = false },
            confirmButton = { TextButton(onClick = { showBatchRenameResult.value = false }) { Text(stringResource(R.string.common_close)) } },
            text = { Text(stringResource(R.string.ml_music_library_rename_completed, renameResult.successCount, renameResult.failedCount)) },
        )
    }
}

@Composable
private fun BatchConfigDialog(
    title: Int,
    confirmLabel: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { Column { content() } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(confirmLabel)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}

@Composable
private fun <T> BatchListDialog(
    title: Int,
    items: List<T>,
    onDismiss: () -> Unit,
    confirmLabel: Int = R.string.common_close,
    onConfirm: () -> Unit = onDismiss,
    row: @Composable (T) -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(title)) },
        text = { LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) { items(items) { row(it) } } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(confirmLabel)) } },
        dismissButton = if (onConfirm !== onDismiss) {
            { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } }
        } else null,
    )
}

@Composable
private fun TargetFormatRows(state: MutableState<BatchLyricsTargetFormat>) {
    listOf(
        BatchLyricsTargetFormat.LRC_LINE to R.string.ml_music_library_lrc_line,
        BatchLyricsTargetFormat.LRC_WORD to R.string.ml_music_library_lrc_word,
        BatchLyricsTargetFormat.ELRC to R.string.ml_music_library_elrc,
        BatchLyricsTargetFormat.TTML to R.string.ml_music_library_ttml,
    ).forEach { (format, label) ->
        OptionRow(
            stringResource(label),
            MusicLibraryBatchFunction0Dispatcher(format, state, 1).invoke() as Boolean,
        ) { MusicLibraryBatchFunction0Dispatcher(format, state, 0).invoke() }
    }
}

@Composable
private fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(Modifier.selectable(selected = selected, onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = null)
        Text(label)
    }
}

@Composable
private fun CheckRow(label: String, state: MutableState<Boolean>) {
    Row(Modifier.toggleable(value = state.value, onValueChange = { state.value = it }), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = state.value, onCheckedChange = null)
        Text(label)
    }
}
