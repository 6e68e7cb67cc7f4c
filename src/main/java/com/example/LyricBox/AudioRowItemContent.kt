/*
 * Draws one row of the music library grid as a Compose Row holding an AudioFileItem card for each
 * file in items[row]. Most state comes in as shared MutableState and snapshot collections, so
 * reading their values during composition ties this row's recomposition to them. Each card
 * callback builds a one-off handler object, such as SongClickHandler or PlayQueueFromSong, with
 * the tapped file and its 1-based position, and calls it at once. Search context lines come from
 * lyric and comment indexes keyed by file path. Short rows are padded with spacers so that every
 * column keeps the same width.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Apart from musicListColumnCount and searchKeyword, which stay fixed for the life of an instance,
 * these parameters are state holders and callbacks that are passed on as they are to the per-card
 * handlers.
 */
private class AudioRowItemContent(
    private val items: MutableList<List<AudioFile>>,
    private val musicListColumnCount: Int,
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
) {

    // Row must be a valid index into items, or items[row] throws before anything is drawn.
    @Composable
    operator fun invoke(itemScope: LazyItemScope, row: Int) {
        val rowItems = items[row]
        // Top alignment keeps cards of unequal height lined up along their top edges, and the 6dp
        // gap sits between cards and spacers alike.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // songIndex is the 1-based position across the whole grid. For example, with 3
            // columns, row 2 and column 1 give 2*3+1+1 = 8. The same number is used as the track
            // number shown in multi-select mode and is passed to every selection handler.
            rowItems.forEachIndexed { columnIndex, file ->
                val songIndex = row * musicListColumnCount + columnIndex + 1
                // Selection is tracked by path, so two entries with the same path share one
                // selected state.
                val isSelected = file.path in selectedPaths
                // Index entries that are missing for this path are passed as null. The query is
                // read live from searchQuery, while the keyword used for emphasis is the fixed
                // searchKeyword.
                val searchMatchSummary = buildMusicLibrarySearchMatchSummary(
                    audio = file,
                    query = searchQuery.value,
                    lyricsEntry = lyricSearchIndex.value[file.path],
                    commentEntry = commentSearchIndex.value[file.path]
                )
                // When there is no summary, matchContextLine is null. stringResource is a
                // composable call, so it is resolved here during composition and not inside a
                // callback.
                val searchMatchContextLine = searchMatchSummary?.let {
                    buildMusicLibrarySearchContextLine(
                        prefix = stringResource(it.prefixResId),
                        content = it.content,
                        keyword = searchKeyword,
                        emphasizeContent = it.highlightMatchedContent,
                        accentColor = headBarContentColor
                    )
                }
                // Weight 1f gives each card an equal share of the row with the spacers. A card is
                // highlighted only while locate highlighting is active and the located path equals
                // this file's path. Track numbers are hidden only for library style 1.
                AudioFileItem(
                    file = file,
                    modifier = Modifier.weight(1f),
                    trackNumber = if (isMultiSelectMode.value) songIndex else null,
                    showMultiSelectIndicator = isMultiSelectMode.value,
                    isSelected = isSelected,
                    isHighlighted = locateHighlightActive.value && locateHighlightPath.value == file.path,
                    matchContextLine = searchMatchContextLine,
                    showTrackNumber = musicLibraryStyle.intValue != 1,
                    onSelectIfMultiSelect = {
                        EnterMultiSelect(selectedPaths, file, lastSelectedIndices, songIndex, isMultiSelectMode)()
                    },
                    onLongPress = { selected ->
                        SongSelectionToggleListener(selectedPaths, file, lastSelectedIndices, songIndex)(selected)
                    },
                    onClick = {
                        SongClickHandler(
                            audio = file,
                            selectedPaths = selectedPaths,
                            lastSelectedIndices = lastSelectedIndices,
                            index = songIndex,
                            isMultiSelectMode = isMultiSelectMode,
                            hasConfirmedSongClickAction = hasConfirmedSongClickAction,
                            pendingSongClickAudio = pendingSongClickAudio,
                            tempSongClickAction = tempSongClickAction,
                            autoDetectEmbeddedLyricsType = autoDetectEmbeddedLyricsType,
                            tempAutoDetectEmbeddedLyricsType = tempAutoDetectEmbeddedLyricsType,
                            showSongClickActionDialog = showSongClickActionDialog,
                            playbackController = playbackController,
                            displayAudioFiles = displayAudioFiles,
                            onEditMetadata = onEditMetadata,
                            scope = scope,
                            context = context,
                            songClickAction = songClickAction,
                            miniPlayerManuallyHidden = miniPlayerManuallyHidden,
                            prefs = prefs,
                            miniPlayerExpandProgress = miniPlayerExpandProgress,
                            showInlineLyricPreview = showInlineLyricPreview,
                            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                            selectedAudio = selectedAudio,
                            showAudioOptionsDialog = showAudioOptionsDialog
                        )()
                    },
                    // A separate play action is offered only when a click does not already play the song
                    onPlay = if (isMultiSelectMode.value) {
                        // Multi-select is checked first, so the play action is absent there
                        // whatever songClickAction holds.
                        null
                    } else if (songClickAction.value == "playMusic") {
                        null
                    } else {
                        {
                            // A new PlayQueueFromSong is built on each tap, capturing this file
                            // and displayAudioFiles as they were at the last recomposition,
                            // together with the mini-player state holders.
                            PlayQueueFromSong(
                                audio = file,
                                playbackController = playbackController,
                                displayAudioFiles = displayAudioFiles,
                                miniPlayerManuallyHiddenState = miniPlayerManuallyHidden,
                                prefs = prefs,
                                miniPlayerExpandProgressState = miniPlayerExpandProgress,
                                showInlineLyricPreviewState = showInlineLyricPreview,
                                miniPlayerDragTravelDistancePxState = miniPlayerDragTravelDistancePx
                            )()
                        }
                    },
                    onRowInfoClick = if (isMultiSelectMode.value) {
                        // The info action is withheld in multi-select mode, just like the play
                        // action.
                        null
                    } else {
                        {
                            // Passes the file along with the two state holders that decide which
                            // song the info sheet shows and whether it is visible.
                            ShowSongInfoSheet(file, selectedSongInfoAudio, showSongInfoSheet)()
                        }
                    }
                )
            }
            // Pads an incomplete last row. For example, 3 columns and 1 file give 2 spacers.
            // repeat runs zero times when the count is zero or negative.
            repeat(musicListColumnCount - rowItems.size) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

}
