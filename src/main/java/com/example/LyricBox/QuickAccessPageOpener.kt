/*
 * Opens a quick-access page of the music library, as a callback that takes a
 * MusicLibraryQuickAccess. The constructor captures the selection, mini-player, inline lyric
 * preview and internal page navigation state. Each invoke passes all of that state, plus the
 * chosen access, to openQuickAccessPage, which does the actual work. Because the state is held
 * here, callers only need to supply the access value.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Each field holds a reference to a shared state holder, not a copy of its value. Any write made
 * through these holders is therefore seen by every reader of the same state. The coroutine scope
 * and the settle job holder are passed along in the same way.
 */
class QuickAccessPageOpener(
    private val selectedPaths: SnapshotStateSet<String>,
    private val lastSelectedIndices: SnapshotStateList<Int>,
    private val isMultiSelectModeState: MutableState<Boolean>,
    private val inlineMdxMixMenuVisibleState: MutableState<Boolean>,
    private val inlineLyricDisplaySelectedState: MutableState<Boolean>,
    private val lyricPreviewPrefs: SharedPreferences,
    private val inlineLyricDisplayResetTokenState: MutableState<Int>,
    private val scope: CoroutineScope,
    private val miniPlayerSettleJobState: MutableState<Job?>,
    private val miniPlayerExpandProgressState: MutableState<Float>,
    private val inlinePreviewDismissingOffscreenState: MutableState<Boolean>,
    private val showInlineLyricPreviewState: MutableState<Boolean>,
    private val inlinePreviewOpeningVisualStateState: MutableState<PreviewVisualPreloadState?>,
    private val inlinePreviewOpeningPreprocessedLyricLinesState: MutableState<List<NewPreviewLyricLine>?>,
    private val inlinePreviewUseOffscreenDismissTravelState: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePxState: MutableState<Float>,
    private val internalArtistNameState: MutableState<String>,
    private val internalPlaylistIdState: MutableState<String?>,
    private val internalFolderPathState: MutableState<String>,
    private val internalGenreKeyState: MutableState<String>,
    private val internalYearKeyState: MutableState<String>,
    private val internalAlbumNameState: MutableState<String>,
    private val internalAlbumReturnPageState: MutableState<MusicLibraryInternalPage>,
    private val internalPageState: MutableState<MusicLibraryInternalPage>,
    private val internalPlaylistReturnTargetState: MutableState<PlaylistDetailReturnTarget?>
) : (MusicLibraryQuickAccess) -> Unit {
    override fun invoke(access: MusicLibraryQuickAccess) {
        // Arguments are positional and several share a type: five are MutableState<String>, six
        // are MutableState<Boolean> and two are MutableState<Float>. Swapping two of the same type
        // would still compile but would route values to the wrong state. Keep this order matched
        // to the parameter list of openQuickAccessPage.
        openQuickAccessPage(
            selectedPaths,
            lastSelectedIndices,
            isMultiSelectModeState,
            inlineMdxMixMenuVisibleState,
            inlineLyricDisplaySelectedState,
            lyricPreviewPrefs,
            inlineLyricDisplayResetTokenState,
            scope,
            miniPlayerSettleJobState,
            miniPlayerExpandProgressState,
            inlinePreviewDismissingOffscreenState,
            showInlineLyricPreviewState,
            inlinePreviewOpeningVisualStateState,
            inlinePreviewOpeningPreprocessedLyricLinesState,
            inlinePreviewUseOffscreenDismissTravelState,
            miniPlayerDragTravelDistancePxState,
            internalArtistNameState,
            internalPlaylistIdState,
            internalFolderPathState,
            internalGenreKeyState,
            internalYearKeyState,
            internalAlbumNameState,
            internalAlbumReturnPageState,
            internalPageState,
            internalPlaylistReturnTargetState,
            access
        )
    }
}
