/*
 * Drives the library's mini player bar from the playback controller. The bar reads the current
 * song's title, artist, cover and progress from the controller, refreshes the progress every half
 * second while playing, and sends its buttons back to the controller. Hiding the bar by a drag and
 * revealMiniPlayerForUserPlayback both write the manually-hidden flag to the shared state and to
 * prefs, so the saved value matches what is shown. The queue button opens a sheet that loads the
 * controller's queue a page at a time.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.components.MiniPlayerBar
import kotlinx.coroutines.delay

/**
 * Number of queue entries the sheet adds per load; the first load also reaches half a page past
 * the current song.
 */
private const val QUEUE_SHEET_PAGE = 200

/**
 * Shows the mini player again before a song the user picked starts (and saves that), collapsed.
 */
fun revealMiniPlayerForUserPlayback(
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
) {
    // Prefs are written only when the flag actually changes from hidden to shown, so repeated
    // plays with the bar already visible make no edit.
    if (miniPlayerManuallyHidden.value) {
        miniPlayerManuallyHidden.value = false
        prefs.edit().putBoolean(KEY_MINI_PLAYER_MANUALLY_HIDDEN, false).apply()
    }
    // Resets the expand state so the bar comes back collapsed, with no inline lyric preview and no
    // leftover drag distance.
    miniPlayerExpandProgress.value = 0f
    showInlineLyricPreview.value = false
    miniPlayerDragTravelDistancePx.value = 0f
}

/**
 * The library's mini player for [playbackController]'s song, with the now-playing queue sheet behind
 * its queue button. Nothing shows while no song is loaded or the user has hidden it (drag down;
 * saved in [prefs]). [onExpand] opens the lyric preview; the drag callbacks let the screen follow an
 * upward drag.
 */
@Composable
fun MusicLibraryMiniPlayerBar(
    playbackController: MusicPlaybackController,
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
    useCoverBackground: Boolean = false,
    onExpandDragDelta: ((Float) -> Unit)? = null,
    onExpandDragEnd: (() -> Unit)? = null,
    onExpandDragCancel: (() -> Unit)? = null,
    onExpandTouchDown: (() -> Unit)? = null,
) {
    val audioPath = playbackController.currentAudioPath
    var showQueue by remember { mutableStateOf(false) }
    val isPlaying = playbackController.isPlaying()
    // Keyed on isPlaying and the path, so pausing, resuming or changing song cancels this loop and
    // starts a new one; it refreshes once at once so a paused or new song shows its position, then
    // every 500 ms only while the captured isPlaying is true.
    LaunchedEffect(isPlaying, audioPath) {
        playbackController.refreshProgress()
        while (isPlaying) {
            delay(500L)
            playbackController.refreshProgress()
        }
    }
    if (audioPath != null && !miniPlayerManuallyHidden.value) {
        val songKey = buildPlaybackCoverSongKey(
            audioPath = audioPath,
            mediaStoreId = playbackController.currentMediaStoreId,
            coverCachePath = playbackController.currentCoverCachePath,
        )
        // Rebuilt only when the song key or the artwork bytes change, so recompositions from
        // progress ticks reuse the same cover request.
        val coverRequest = remember(songKey, playbackController.currentArtworkData) {
            CoverArtRequest(
                songKey = songKey,
                audioPath = audioPath,
                mediaStoreId = playbackController.currentMediaStoreId,
                coverCachePath = playbackController.currentCoverCachePath,
                artworkData = playbackController.currentArtworkData,
            )
        }
        // The title falls back to one made from the path when the tag is blank; progress is
        // position over duration, e.g. 30000 of 120000 ms gives 0.25, and a zero duration gives 0
        // instead of dividing by zero.
        MiniPlayerBar(
            title = playbackController.currentTitle.ifBlank { titleFromPath(audioPath) },
            artist = playbackController.currentArtist,
            coverRequest = coverRequest,
            coverThemeCacheKey = buildPlaybackCoverThemeCacheKey(songKey),
            isPlaying = isPlaying,
            progress = {
                val duration = playbackController.durationMs
                if (duration > 0L) playbackController.positionMs.toFloat() / duration else 0f
            },
            useCoverBackground = useCoverBackground,
            expandProgress = { miniPlayerExpandProgress.value },
            onPlayPause = { if (playbackController.isPlaying()) playbackController.pause() else playbackController.play() },
            onPrevious = playbackController::skipToPrevious,
            onNext = playbackController::skipToNext,
            onShowQueue = { showQueue = true },
            onExpand = onExpand,
            onHideRequest = {
                miniPlayerManuallyHidden.value = true
                prefs.edit().putBoolean(KEY_MINI_PLAYER_MANUALLY_HIDDEN, true).apply()
            },
            modifier = modifier,
            onExpandDragDelta = onExpandDragDelta,
            onExpandDragEnd = onExpandDragEnd,
            onExpandDragCancel = onExpandDragCancel,
            onExpandTouchDown = onExpandTouchDown,
        )
    }
    // The sheet's paging state lives only while it is open, so closing and reopening starts again
    // from one page.
    if (showQueue) {
        var shown by remember { mutableIntStateOf(QUEUE_SHEET_PAGE) }
        val queue = playbackController.queue
        // The current song's page is always within the first load.
        val needed = maxOf(shown, playbackController.currentIndex + QUEUE_SHEET_PAGE / 2)
        // Example: current index 350 gives needed = max(200, 350 + 100) = 450; with 600 songs the
        // sheet shows 450 and has more, and a load-more sets shown to 650, which then covers all
        // 600.
        NowPlayingPlaylistBottomSheet(
            queue = queue.take(needed),
            currentAudioPath = audioPath,
            canReorder = true,
            hasMoreItems = queue.size > needed,
            onLoadMore = { shown = needed + QUEUE_SHEET_PAGE },
            onPlayAtIndex = playbackController::playAt,
            onRemoveByPath = playbackController::removeFromQueue,
            onMoveItem = playbackController::moveQueueItem,
            onDismiss = { showQueue = false },
        )
    }
}
