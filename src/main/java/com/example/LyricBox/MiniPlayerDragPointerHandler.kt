/*
 * Builds a pointer-input handler that feeds vertical drag deltas into the mini player's expand
 * state. A drag is admitted only when it starts in a grab region chosen by orientation, screen
 * size and whether the inline lyric display is selected. While a drag is admitted, each move
 * passes its vertical delta to updateMiniPlayerDragProgress. Ending or cancelling the drag hands
 * the same shared state to settleMiniPlayerExpandState. The local isDragging flag links the three
 * callbacks.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun miniPlayerDragPointerHandler(
    isInlinePreviewLandscape: Boolean,
    isInlinePreviewLargeScreen: Boolean,
    landscapeLargeScreenDragMaxY: Float,
    portraitExpandedDragMaxY: Float,
    previewTopDragHandleHeightPx: Float,
    inlineLyricDisplaySelected: MutableState<Boolean>,
    miniPlayerExpandProgress: MutableState<Float>,
    autoExpandTriggerDistancePx: Float,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    inlinePreviewTransitionOffsetPx: Float,
    miniBarBaseTop: MutableState<Float>,
    miniBarBounds: MutableState<Rect?>,
    miniPlayerLastDragDeltaY: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    scope: CoroutineScope,
    miniPlayerSettleJob: MutableState<Job?>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    lyricPreviewPrefs: SharedPreferences,
    refreshInlineLyricDisplaySelectedFromPrefs: () -> Unit,
    inlineLyricDisplayResetToken: MutableState<Int>,
    playbackController: MusicPlaybackController,
    inlinePreviewOpeningAudioPath: MutableState<String?>,
    inlinePreviewPreloadedVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    lyricPreviewLoadedPath: MutableState<String?>
): PointerInputEventHandler = PointerInputEventHandler {
    // Set by startDrag, read by onDrag and settleDrag, and cleared after every gesture, so each
    // gesture is judged afresh from its own start point.
    var isDragging = false

    // Decides whether a drag starting at this point may move the mini player.
    fun startDrag(offset: Offset) {
        val x = offset.x
        val y = offset.y
        val expanded = inlineLyricDisplaySelected.value
        // In landscape, a collapsed large screen accepts any x at or above
        // landscapeLargeScreenDragMaxY. In every other landscape case the start must lie in the
        // left half, or, when expanded, in the right strip. Example at width 1000 while expanded:
        // x 400 and x 900 qualify, but x 700 does not.
        val startedOnDragHandle = if (isInlinePreviewLandscape) {
            val leftMiddleGrabStrip = x <= size.width / 2f
            // The right strip begins at 0.86 of the width, so at width 1000 it starts at x 860. It
            // exists only while expanded.
            val rightMiddleGrabStrip = expanded && x >= size.width * 0.86f
            val middleGrabStrip = leftMiddleGrabStrip || rightMiddleGrabStrip
            if (isInlinePreviewLargeScreen && !expanded) {
                y <= landscapeLargeScreenDragMaxY
            } else {
                // On a large screen the middle strips are further limited to y at or above
                // landscapeLargeScreenDragMaxY.
                middleGrabStrip && !(isInlinePreviewLargeScreen && y > landscapeLargeScreenDragMaxY)
            }
        } else if (!expanded) {
            y <= portraitExpandedDragMaxY
        } else {
            y <= previewTopDragHandleHeightPx
        }
        // The expand progress must be above zero. At progress 0, no start point is admitted,
        // whatever the grab region.
        isDragging = miniPlayerExpandProgress.value > 0f && startedOnDragHandle
    }

    fun settleDrag() {
        // Only admitted drags are settled. Ignored gestures leave the expand state as it was.
        if (isDragging) {
            settleMiniPlayerExpandState(
                autoExpandTriggerDistancePx = autoExpandTriggerDistancePx,
                miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                inlinePreviewTransitionOffsetPx = inlinePreviewTransitionOffsetPx,
                miniBarBaseTop = miniBarBaseTop,
                miniBarBounds = miniBarBounds,
                miniPlayerExpandProgress = miniPlayerExpandProgress,
                miniPlayerLastDragDeltaY = miniPlayerLastDragDeltaY,
                showInlineLyricPreview = showInlineLyricPreview,
                scope = scope,
                miniPlayerSettleJob = miniPlayerSettleJob,
                inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
                inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
                inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
                inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
                inlineLyricDisplaySelected = inlineLyricDisplaySelected,
                lyricPreviewPrefs = lyricPreviewPrefs
            )
        }
        isDragging = false
    }

    // End and cancel both settle, so an interrupted gesture takes the same path as a finished one.
    // On each move, the delta is forwarded when it points down or the progress is below 1. An
    // upward move at progress 1 is dropped without being consumed. Example: progress 1 with
    // dragAmount.y -5 is ignored, while progress 0.6 with -5 is consumed and forwarded.
    detectDragGestures(
        onDragStart = ::startDrag,
        onDragEnd = ::settleDrag,
        onDragCancel = ::settleDrag,
        onDrag = { change, dragAmount ->
            if (!isDragging) return@detectDragGestures
            val draggingDown = dragAmount.y > 0f
            val collapsingFullPlayer = miniPlayerExpandProgress.value < 1f
            if (!draggingDown && !collapsingFullPlayer) return@detectDragGestures
            change.consume()
            updateMiniPlayerDragProgress(
                refreshInlineLyricDisplaySelectedFromPrefs = refreshInlineLyricDisplaySelectedFromPrefs,
                miniPlayerSettleJob = miniPlayerSettleJob,
                miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
                miniBarBounds = miniBarBounds,
                miniBarBaseTop = miniBarBaseTop,
                inlinePreviewTransitionOffsetPx = inlinePreviewTransitionOffsetPx,
                showInlineLyricPreview = showInlineLyricPreview,
                miniPlayerExpandProgress = miniPlayerExpandProgress,
                inlineLyricDisplayResetToken = inlineLyricDisplayResetToken,
                playbackController = playbackController,
                inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
                inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
                inlinePreviewOpeningAudioPath = inlinePreviewOpeningAudioPath,
                inlinePreviewPreloadedVisualState = inlinePreviewPreloadedVisualState,
                inlinePreviewPreprocessedLyricLines = inlinePreviewPreprocessedLyricLines,
                lyricPreviewLoadedPath = lyricPreviewLoadedPath,
                inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
                inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
                miniPlayerLastDragDeltaY = miniPlayerLastDragDeltaY,
                dragAmountY = dragAmount.y
            )
        }
    )
}
