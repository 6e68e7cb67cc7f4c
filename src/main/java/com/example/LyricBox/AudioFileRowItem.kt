/*
 * Renders one row of a multi-column song grid inside a lazy list, using rows of audio files that
 * were grouped beforehand. For each file in the row it works out a 1-based position, selection and
 * highlight flags, and an optional search context line. It then hands these to AudioFileItem
 * together with click, select, long-press, play and info callbacks built from the action classes.
 * Every state holder is passed in by reference and shared with those action classes, so writes
 * made by a callback show up on the next recomposition. A row with fewer files than the column
 * count is filled out with weighted spacers.
 */
package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the shared state holders and settings for the whole grid. One instance can serve every
 * row, because the row is chosen by the index passed to invoke.
 */
internal class AudioFileRowItem(
    private val items: List<List<AudioFile>>,
    private val landscapeSongColumnCount: Int,
    private val selectedPaths: SnapshotStateSet<String>,
    private val miniPlayerManuallyHidden: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val miniPlayerExpandProgress: MutableState<Float>,
    private val showInlineLyricPreview: MutableState<Boolean>,
    private val playbackController: MusicPlaybackController,
    private val onEditMetadata: (AudioFile) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val searchQuery: MutableState<String>,
    private val lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    private val commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    private val searchKeyword: String,
    private val headBarContentColor: Color,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val locateHighlightActive: MutableState<Boolean>,
    private val locateHighlightPath: MutableState<String?>,
    private val musicLibraryStyle: MutableIntState,
    private val songClickAction: MutableState<String>,
    private val displayAudioFiles: SnapshotStateList<AudioFile>,
    private val miniPlayerDragTravelDistancePx: MutableState<Float>,
    private val selectedSongInfoAudio: MutableState<AudioFile?>,
    private val showSongInfoSheet: MutableState<Boolean>,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val hasConfirmedSongClickAction: MutableState<Boolean>,
    private val pendingSongClickAudio: MutableState<AudioFile?>,
    private val tempSongClickAction: MutableState<String>,
    private val autoDetectEmbeddedLyricsType: MutableState<Boolean>,
    private val tempAutoDetectEmbeddedLyricsType: MutableState<Boolean>,
    private val showSongClickActionDialog: MutableState<Boolean>,
    private val selectedAudio: MutableState<AudioFile?>,
    private val showAudioOptionsDialog: MutableState<Boolean>
)
{
    // rowIndex must be a valid index into items, since items[rowIndex] throws when it is out of
    // range.
    @Composable
operator fun invoke(itemScope: LazyItemScope, rowIndex: Int){

    val row = items[rowIndex]
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The position assumes every row before this one holds exactly landscapeSongColumnCount
        // files. For example, with 3 columns, rowIndex 2 and columnIndex 1, the position is
        // 2*3+1+1 = 8. The same number is passed as the index to the selection and click actions.
        row.forEachIndexed { columnIndex, audio ->
            val trackNumber = rowIndex * landscapeSongColumnCount + columnIndex + 1
            // Selection is keyed by file path, so two entries with the same path share one
            // selected state.
            val isSelected = selectedPaths.contains(audio.path)
            // The lyric and comment index entries are looked up by path and read with the live
            // query. A null summary means no context line is shown for this file.
            val matchSummary = buildMusicLibrarySearchMatchSummary(
                audio = audio,
                query = searchQuery.value,
                lyricsEntry = lyricSearchIndex.value[audio.path],
                commentEntry = commentSearchIndex.value[audio.path]
            )
            // The matched part is emphasised using searchKeyword, which is fixed when the instance
            // is built, rather than the live searchQuery value.
            val matchContextLine: AnnotatedString? = matchSummary?.let {
                buildMusicLibrarySearchContextLine(
                    prefix = stringResource(it.prefixResId),
                    content = it.content,
                    keyword = searchKeyword,
                    emphasizeContent = it.highlightMatchedContent,
                    accentColor = headBarContentColor
                )
            }
            // The position is shown only in multi-select mode; otherwise null is passed.
            val displayTrackNumber =
                if (isMultiSelectMode.value) trackNumber else null
            // A file is highlighted only while the locate flag is on and its path equals the
            // located path.
            val isHighlighted =
                locateHighlightActive.value && locateHighlightPath.value == audio.path
            // weight(1f) on every cell, and on every spacer below, splits the row width equally.
            // Track numbers are turned off when the library style value is 1.
            AudioFileItem(
                modifier = Modifier.weight(1f),
                file = audio,
                trackNumber = displayTrackNumber,
                showTrackNumber = musicLibraryStyle.intValue != 1,
                matchContextLine = matchContextLine,
                isHighlighted = isHighlighted,
                showMultiSelectIndicator = isMultiSelectMode.value,

                isSelected = isSelected,

                onClick =
                    remember(
                        audio, trackNumber, miniPlayerManuallyHidden, prefs, miniPlayerExpandProgress,
                        showInlineLyricPreview, playbackController, onEditMetadata, scope, context
                    ) {
                        // The click action is rebuilt only when one of the remember keys changes.
                        // Holders that are not listed as keys, such as selectedPaths or
                        // songClickAction, are captured from the first build for that key set and
                        // read when the click happens.
                        MusicLibraryRowClickAction(
                            selectedPaths = selectedPaths,
                            audio = audio,
                            lastSelectedIndices = lastSelectedIndices,
                            index = trackNumber,
                            isMultiSelectMode = isMultiSelectMode,
                            hasConfirmedSongClickAction = hasConfirmedSongClickAction,
                            pendingSongClickAudio = pendingSongClickAudio,
                            tempSongClickAction = tempSongClickAction,
                            autoDetectEmbeddedLyricsType = autoDetectEmbeddedLyricsType,
                            tempAutoDetectEmbeddedLyricsType = tempAutoDetectEmbeddedLyricsType,
                            showSongClickActionDialog = showSongClickActionDialog,
                            playbackController = playbackController,
                            displayAudioFiles = displayAudioFiles,
                            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
                            prefs = prefs,
                            miniPlayerExpandProgress = miniPlayerExpandProgress,
                            showInlineLyricPreview = showInlineLyricPreview,
                            onEditMetadata = onEditMetadata,
                            selectedAudio = selectedAudio,
                            showAudioOptionsDialog = showAudioOptionsDialog,
                            scope = scope,
                            context = context,
                            songClickAction = songClickAction,
                            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx
                        )
                    },
                onSelectIfMultiSelect =
                    remember(audio, trackNumber) {
                        // Keyed on audio and trackNumber so that a file which moves to a new
                        // position gets an action holding its new index.
                        MusicLibraryRowSelectAction(
                            selectedPaths = selectedPaths,
                            audio = audio,
                            lastSelectedIndices = lastSelectedIndices,
                            index = trackNumber,
                            isMultiSelectMode = isMultiSelectMode
                        )
                    },
                onLongPress =
                    remember(audio, trackNumber) {
                        // Long press receives the same path set, index list and position as
                        // selection, but not the multi-select flag.
                        MusicLibraryRowLongPressAction(
                            selectedPaths = selectedPaths,
                            audio = audio,
                            lastSelectedIndices = lastSelectedIndices,
                            index = trackNumber
                        )
                    },
                onPlay =
                    if (isMultiSelectMode.value || songClickAction.value == "playMusic") null
                    else remember(
                        miniPlayerManuallyHidden, prefs, miniPlayerExpandProgress,
                        showInlineLyricPreview, playbackController, audio
                    ) {
                        // No play callback is passed in multi-select mode, or when the song click
                        // action setting is "playMusic". In that second case a plain tap already
                        // goes through the click action, which is given the same playback holders.
                        MusicLibraryRowPlaybackAction(
                            audio = audio,
                            playbackController = playbackController,
                            displayAudioFiles = displayAudioFiles,
                            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
                            prefs = prefs,
                            miniPlayerExpandProgress = miniPlayerExpandProgress,
                            showInlineLyricPreview = showInlineLyricPreview,
                            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx
                        )
                    },
                onRowInfoClick =
                    if (isMultiSelectMode.value) null
                    else remember(audio) {
                        // No info callback is passed in multi-select mode. Otherwise the file and
                        // the song info sheet holders go to the info action.
                        MusicLibraryRowInfoAction(
                            audio = audio,
                            selectedSongInfoAudio = selectedSongInfoAudio,
                            showSongInfoSheet = showSongInfoSheet
                        )
                    }
            )
        }

        // Pad the last row so every cell keeps the same width
        repeat(landscapeSongColumnCount - row.size) {
            // For example, with 3 columns and a last row of 1 file, 2 spacers are added, so that
            // file keeps a third of the width. If a row held more files than the column count,
            // repeat would run zero times.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
}
