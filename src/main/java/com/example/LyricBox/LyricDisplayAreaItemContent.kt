/*
 * Adapts a list of lyric lines to a lazy list item-content function. For a given position it looks
 * up the line in items and renders it with LyricLineItem, passing every display setting and
 * callback through unchanged. All inputs are read-only properties fixed at construction, so one
 * instance can serve every row of a single list pass.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * items is the list that index selects from, while lyricLines is passed through whole alongside
 * it; the two are separate parameters and are not compared or checked against each other here.
 */
class LyricDisplayAreaItemContent(
    val items: List<LyricLine>,
    val selectedLineIndex: Int,
    val selectedWordIndex: Int,
    val currentTime: Long,
    val isDarkTheme: Boolean,
    val isFollowMode: Boolean,
    val showTimingUnitTimestamps: Boolean,
    val highlightTimingErrors: Boolean,
    val timestampMinWidth: Dp,
    val lyricLines: List<LyricLine>,
    val lyricAgents: List<LyricAgentInfo>,
    val onLyricLinesChange: (List<LyricLine>) -> Unit,
    val onSelectedLineIndexChange: (Int) -> Unit,
    val onSelectedWordIndexChange: (Int) -> Unit,
    val onCurrentTimeChange: (Long) -> Unit,
    val onIsFollowModeChange: (Boolean) -> Unit,
    val onShowEditControlPanelChange: (Boolean) -> Unit,
    val onMenuLineIndexChange: (Int) -> Unit,
    val onMenuUnitIndexChange: (Int) -> Unit,
    val onTranslationMenuLineIndexChange: (Int) -> Unit,
    val onEditTranslationRequested: (Int) -> Unit,
    val onSongPartBatchEditRequested: (Int) -> Unit,
    val onSeekTo: (Long) -> Unit,
    val onPlayPause: (Boolean) -> Unit,
    val onIsPlayingChange: (Boolean) -> Unit,
    val onUpdateJobCancel: () -> Unit,
    val lineAgentHeaderEndPadding: Dp,
    val lineAgentHeaderMaxWidth: Dp
) {
    /**
     * Called with a row's position; nothing in this method reads scope, and the row's content
     * depends only on index and the stored properties.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // List indexing throws IndexOutOfBoundsException when index is outside items, so the lazy
        // list's item count has to match items.size.
        val lineData = items[index]

        // index goes through alongside selectedLineIndex and selectedWordIndex, so any selection
        // or highlight decision is left to LyricLineItem; this class does no selection logic of
        // its own.
        LyricLineItem(
            index = index,
            lineData = lineData,
            selectedLineIndex = selectedLineIndex,
            selectedWordIndex = selectedWordIndex,
            currentTime = currentTime,
            isDarkTheme = isDarkTheme,
            isFollowMode = isFollowMode,
            showTimingUnitTimestamps = showTimingUnitTimestamps,
            highlightTimingErrors = highlightTimingErrors,
            timestampMinWidth = timestampMinWidth,
            lyricLines = lyricLines,
            lyricAgents = lyricAgents,
            onLyricLinesChange = onLyricLinesChange,
            onSelectedLineIndexChange = onSelectedLineIndexChange,
            onSelectedWordIndexChange = onSelectedWordIndexChange,
            onCurrentTimeChange = onCurrentTimeChange,
            onIsFollowModeChange = onIsFollowModeChange,
            onShowEditControlPanelChange = onShowEditControlPanelChange,
            onMenuLineIndexChange = onMenuLineIndexChange,
            onMenuUnitIndexChange = onMenuUnitIndexChange,
            onTranslationMenuLineIndexChange = onTranslationMenuLineIndexChange,
            onEditTranslationRequested = onEditTranslationRequested,
            onSongPartBatchEditRequested = onSongPartBatchEditRequested,
            onSeekTo = onSeekTo,
            onPlayPause = onPlayPause,
            onIsPlayingChange = onIsPlayingChange,
            onUpdateJobCancel = onUpdateJobCancel,
            lineAgentHeaderEndPadding = lineAgentHeaderEndPadding,
            lineAgentHeaderMaxWidth = lineAgentHeaderMaxWidth
        )
    }
}
