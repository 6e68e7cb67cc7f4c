package com.example.LyricBox

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.lyrics.models.Source
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Which batch sheet is open. */
internal enum class BatchSheet { TAG_MATCH, LYRICS_MATCH, CONVERT, EXPORT, EMBED, RENAME_CONFIG }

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
    // Tag match.
    val tagMatchSources = remember { mutableStateOf(BatchMatchConfig().sources) }
    val tagMatchFields = remember { mutableStateOf(BatchMatchConfig().fields) }
    val isBatchMatching = remember { mutableStateOf(false) }
    val isCancelled = remember { mutableStateOf(false) }
    val batchMatchProgress = remember { mutableStateOf(0 to 0) }
    val batchMatchResult = remember { mutableStateOf<BatchMatchResult?>(null) }
    val showBatchMatchResult = remember { mutableStateOf(false) }
    // Lyric match.
    val lyricMatchMode = remember { mutableStateOf(LyricMatchMode.SUPPLEMENT) }
    val lyricMatchSources = remember { mutableStateOf(BatchLyricMatchConfig().sources) }
    val lyricMatchType = remember { mutableStateOf(BatchLyricMatchConfig().lyricType) }
    val includeTranslation = remember { mutableStateOf(BatchLyricMatchConfig().includeTranslation) }
    val filterMetadata = remember { mutableStateOf(BatchLyricMatchConfig().filterMetadata) }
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
    val candidateTtmlPaths = remember { mutableStateMapOf<String, String>() }
    // Export folder: null is each song's own folder; else the picked SAF tree.
    val exportDirectory = remember { mutableStateOf<String?>(null) }
    val pickExportDirectory = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) exportDirectory.value = uri.toString()
    }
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
                    // Edit metadata: the tag editor in batch mode over the selected songs.
                    TextButton(onClick = {
                        menuOpen.value = false
                        context.startActivity(buildBatchMetadataEditIntent(context, selectedFiles))
                    }) { Text(stringResource(R.string.ml_music_library_batch_edit_metadata)) }
                    listOf(
                        R.string.ml_music_library_batch_match_tags to BatchSheet.TAG_MATCH,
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
        BatchSheet.TAG_MATCH -> BatchConfigDialog(R.string.ml_music_library_batch_match_tags_config, R.string.ml_music_library_start_match, ::close, {
            close()
            isCancelled.value = false
            isBatchMatching.value = true
            batchMatchProgress.value = 0 to files.size
            val config = BatchMatchConfig(tagMatchSources.value, tagMatchFields.value)
            scope.launch {
                MusicLibraryBatchMatchAction(
                    context, files, config, isCancelled, batchMatchProgress, scope, isBatchMatching, allAudioFiles,
                    displayAudioFiles, displayUpdateVersion, displayUpdateJob, searchQuery, isUpdatingDisplayList,
                    isSearching, searchArtistResults, searchAlbumResults, favoritePaths, sortType, sortOrder,
                    lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                    hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache,
                    trackSortWarmupJob, trackSortWarmupKey, batchMatchResult, showBatchMatchResult
                ).run()
            }
        }) {
            SourceRows(R.string.ml_music_library_match_sources, tagMatchSources)
            Text(stringResource(R.string.ml_music_library_match_fields))
            Text(stringResource(R.string.ml_music_library_tag_match_mode_desc))
            Row {
                TextButton(onClick = { tagMatchFields.value = tagMatchFields.value.map { it.copy(mode = FieldMatchMode.SUPPLEMENT) } }) { SupplementAllText() }
                TextButton(onClick = { tagMatchFields.value = tagMatchFields.value.map { it.copy(mode = FieldMatchMode.OVERWRITE) } }) { OverwriteAllText() }
            }
            tagMatchFields.value.forEachIndexed { index, field ->
                fun update(changed: BatchMatchFieldConfig) { tagMatchFields.value = tagMatchFields.value.toMutableList().also { it[index] = changed } }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { CheckRow(stringResource(batchMatchFieldLabel(field.key)), field.enabled) { update(field.copy(enabled = it)) } }
                    CheckRow(stringResource(R.string.ml_music_library_mode_overwrite), field.mode == FieldMatchMode.OVERWRITE) {
                        update(field.copy(mode = if (it) FieldMatchMode.OVERWRITE else FieldMatchMode.SUPPLEMENT))
                    }
                }
            }
        }
        BatchSheet.LYRICS_MATCH -> BatchConfigDialog(R.string.ml_music_library_batch_match_lyrics, R.string.ml_music_library_start_match, ::close, {
            close()
            isLyricsCancelled.value = false
            isBatchLyricsMatching.value = true
            batchLyricsMatchProgress.value = 0 to files.size
            val config = BatchLyricMatchConfig(
                lyricMatchMode.value, lyricMatchSources.value, lyricMatchType.value, includeTranslation.value, filterMetadata.value
            )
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
            SourceRows(R.string.ml_music_library_lyrics_match_sources, lyricMatchSources)
            Text(stringResource(R.string.ml_music_library_lyrics_type))
            listOf(
                LrcLyricType.LINE to R.string.ml_music_library_lrc_line,
                LrcLyricType.WORD to R.string.ml_music_library_lrc_word,
                LrcLyricType.ENHANCED to R.string.ml_music_library_elrc,
            ).forEach { (type, label) -> OptionRow(stringResource(label), lyricMatchType.value == type) { lyricMatchType.value = type } }
            CheckRow(stringResource(R.string.ml_music_library_include_translation), includeTranslation)
            CheckRow(stringResource(R.string.ml_music_library_keep_lyrics_only), filterMetadata)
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
            val config = BatchLyricsExternalExportConfig(exportFormat.value, exportDirectory.value)
            scope.launch { runBatchLyricsExternalExport(context, files, config, batchLyricsProgress, isBatchLyricsExporting) }
        }) {
            Text(stringResource(R.string.ml_music_library_external_lyrics_format))
            TargetFormatRows(exportFormat)
            OptionRow(stringResource(R.string.ml_music_library_save_to_audio_directory), exportDirectory.value == null) { exportDirectory.value = null }
            OptionRow(stringResource(R.string.ml_music_library_select_custom_directory), exportDirectory.value != null) { pickExportDirectory.launch(null) }
            exportDirectory.value?.let { Text(stringResource(R.string.ml_music_library_save_directory, it)) }
        }
        BatchSheet.EMBED -> BatchConfigDialog(R.string.ml_music_library_batch_embed_lyrics, R.string.ml_music_library_confirm_embed, ::close, {
            close()
            isBatchLyricsEmbedding.value = true
            val config = BatchLyricsExternalTtmlEmbedConfig(
                target = embedTarget.value,
                preferSameNameTtml = preferSameNameTtml.value,
                candidateTtmlPaths = candidateTtmlPaths.toMap(),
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
            // Per song, a TTML of its folder to embed where the same-name one is not preferred or missing.
            Text(stringResource(R.string.ml_music_library_external_ttml_candidates))
            files.forEach { audio ->
                val candidates = remember(audio.path) {
                    File(audio.path).parentFile?.listFiles { file -> file.isFile && file.extension.equals("ttml", true) }
                        ?.sortedBy { it.name }.orEmpty()
                }
                Text(audio.getDisplayTitle())
                if (candidates.isEmpty()) Text(stringResource(R.string.ml_music_library_no_same_name_ttml_candidates))
                candidates.forEach { file ->
                    OptionRow(file.name, candidateTtmlPaths[audio.path] == file.path) { candidateTtmlPaths[audio.path] = file.path }
                }
            }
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
        isBatchMatching.value -> R.string.ml_music_library_matching to batchMatchProgress.value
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
                if (isBatchMatching.value) TextButton(onClick = { isCancelled.value = true }) { CancelMatchText() }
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
            MatchStatusText(item.audioFile, item.matchStatus, item.similarityScore, item.error)
        }
    }

    // Tag match result: per song its changed fields and new cover, each with an undo that writes the old value back.
    val tagResult = batchMatchResult.value
    if (showBatchMatchResult.value && tagResult != null) {
        fun undo(item: BatchMatchItem, fieldKey: String) {
            scope.launch {
                RefreshDisplayFilesAction(
                    context, item, fieldKey, allAudioFiles, displayAudioFiles, scope, displayUpdateVersion, displayUpdateJob,
                    searchQuery, isUpdatingDisplayList, isSearching, searchArtistResults, searchAlbumResults, favoritePaths,
                    sortType, sortOrder, lyricSearchIndex, commentSearchIndex, artistSplitWhitelist, featuringKeywords,
                    hasCompletedInitialDisplayBuild, completedSearchResultVersion, albumTrackSortCache, trackSortWarmupJob,
                    trackSortWarmupKey,
                ).run()
            }
        }
        BatchListDialog(R.string.ml_music_library_match_result, tagResult.items, { showBatchMatchResult.value = false }) { item ->
            Column {
                MatchStatusText(item.audioFile, item.matchStatus, item.similarityScore, item.error)
                if (item.matchStatus == MatchStatus.SUCCESS) {
                    item.matchSource?.let { Text(stringResource(R.string.ml_music_library_from_source, verbatimSourceName(it))) }
                    if (item.matchedData.isEmpty() && item.coverBitmap == null) Text(stringResource(R.string.ml_music_library_no_changed_fields))
                    item.matchedData.forEach { (key, value) ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                stringResource(R.string.ml_music_library_field_changes_detail, stringResource(batchMatchFieldLabel(key)), item.originalData[key].orEmpty(), value),
                                Modifier.weight(1f),
                            )
                            IconButton(onClick = { undo(item, key) }) { UndoIcon() }
                        }
                    }
                    item.coverBitmap?.let { cover ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(R.string.ml_music_library_new_cover), Modifier.weight(1f))
                            Image(cover.asImageBitmap(), null, Modifier.size(48.dp))
                            IconButton(onClick = { undo(item, "cover") }) { UndoIcon() }
                        }
                    }
                }
            }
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
        text = { Column(Modifier.verticalScroll(rememberScrollState())) { content() } },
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
private fun CheckRow(label: String, state: MutableState<Boolean>) = CheckRow(label, state.value) { state.value = it }

@Composable
private fun CheckRow(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.toggleable(value = checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = null)
        Text(label)
    }
}

/** The sources to search, ticked in [BATCH_MATCH_SOURCES]' order. */
@Composable
private fun SourceRows(title: Int, state: MutableState<List<Source>>) {
    Text(stringResource(title))
    BATCH_MATCH_SOURCES.forEach { source ->
        CheckRow(verbatimSourceName(source), source in state.value) { on ->
            state.value = BATCH_MATCH_SOURCES.filter { if (it == source) on else it in state.value }
        }
    }
}

/** "Title: status · similarity or error" of a match result row. */
@Composable
private fun MatchStatusText(audio: AudioFile, status: MatchStatus, similarity: Float, error: String?) {
    val text = when (status) {
        MatchStatus.SUCCESS -> stringResource(R.string.ml_music_library_status_success) + " · " +
            stringResource(R.string.ml_music_library_similarity_percent, (similarity * 100).roundToInt())
        MatchStatus.SKIPPED -> stringResource(R.string.ml_music_library_status_skipped) + " · " + error.orEmpty()
        else -> stringResource(R.string.ml_music_library_status_failed) + " · " + error.orEmpty()
    }
    Text("${audio.getDisplayTitle()}: $text")
}

private fun batchMatchFieldLabel(key: String): Int = when (key) {
    "artist" -> R.string.ml_music_library_field_artist
    "title" -> R.string.ml_music_library_field_title
    "album" -> R.string.ml_music_library_field_album
    "year" -> R.string.ml_music_library_field_year
    "genre" -> R.string.ml_music_library_field_genre
    "copyrightInfo" -> R.string.ml_music_library_field_copyright_info
    "lyricist" -> R.string.ml_music_library_field_lyricist
    "trackNumber" -> R.string.ml_music_library_field_track_number
    "discNumber" -> R.string.ml_music_library_field_disc_number
    "albumArtist" -> R.string.ml_music_library_field_album_artist
    "comment" -> R.string.ml_music_library_field_comment
    "composer" -> R.string.ml_music_library_field_composer
    else -> R.string.ml_music_library_field_cover
}
