/*
 * Moves the mini player between the bar and the inline lyric preview through Compose states shared
 * with the screen. updateMiniPlayerDragProgress runs on every drag step, and
 * settleMiniPlayerExpandState runs once when the finger lifts. Both cancel the job held in
 * miniPlayerSettleJob first, so a new drag takes over from a running settle. The drag steps record
 * the upward travel and the last delta. The settle step picks its target from those, clears the
 * last delta and animates the progress in a coroutine.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One drag step between the mini player (progress 0) and the inline lyric preview (progress 1):
 * [dragAmountY] up raises the progress by its share of [inlinePreviewTransitionOffsetPx]. The first
 * step opens the preview underneath, with the visuals and lyric lines preloaded for the current song.
 */
fun updateMiniPlayerDragProgress(
    refreshInlineLyricDisplaySelectedFromPrefs: () -> Unit,
    miniPlayerSettleJob: MutableState<Job?>,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    miniBarBounds: MutableState<Rect?>,
    miniBarBaseTop: MutableState<Float>,
    inlinePreviewTransitionOffsetPx: Float,
    showInlineLyricPreview: MutableState<Boolean>,
    miniPlayerExpandProgress: MutableState<Float>,
    inlineLyricDisplayResetToken: MutableState<Int>,
    playbackController: MusicPlaybackController,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewOpeningAudioPath: MutableState<String?>,
    inlinePreviewPreloadedVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    lyricPreviewLoadedPath: MutableState<String?>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    miniPlayerLastDragDeltaY: MutableState<Float>,
    dragAmountY: Float,
) {
    // Without the cancel, a settle animation still running from the previous release and this drag
    // would both be writing the progress.
    miniPlayerSettleJob.value?.cancel()
    miniPlayerSettleJob.value = null
    // Only the first step, while the preview is hidden, prepares and opens it; later steps go
    // straight to the progress update.
    if (!showInlineLyricPreview.value) {
        refreshInlineLyricDisplaySelectedFromPrefs()
        val path = playbackController.currentAudioPath
        inlinePreviewOpeningAudioPath.value = path
        // Preloaded visuals and lyric lines are reused only when they belong to the song now
        // playing; otherwise the opening state is null.
        inlinePreviewOpeningVisualState.value = inlinePreviewPreloadedVisualState.value?.takeIf { it.audioPath == path }
        inlinePreviewOpeningPreprocessedLyricLines.value =
            inlinePreviewPreprocessedLyricLines.value?.takeIf { lyricPreviewLoadedPath.value == path }
        inlineLyricDisplayResetToken.value += 1
        inlinePreviewDismissingOffscreen.value = false
        inlinePreviewUseOffscreenDismissTravel.value = false
        miniBarBounds.value?.let { miniBarBaseTop.value = it.top }
        miniPlayerDragTravelDistancePx.value = 0f
        showInlineLyricPreview.value = true
    }
    // Screen y grows downward, so moving up (a negative dragAmountY) adds travel: a step of -30 px
    // adds 30.
    miniPlayerDragTravelDistancePx.value -= dragAmountY
    miniPlayerLastDragDeltaY.value = dragAmountY
    // At least 1 px, so a zero or negative offset cannot divide by zero or turn the direction
    // around.
    val range = inlinePreviewTransitionOffsetPx.coerceAtLeast(1f)
    // With a 600 px range, progress 0.2 and a -60 px step, the progress becomes 0.2 + 0.1 = 0.3;
    // it stays within 0 to 1 however far the finger goes.
    miniPlayerExpandProgress.value = (miniPlayerExpandProgress.value - dragAmountY / range).coerceIn(0f, 1f)
}

/**
 * Ends a drag: the preview opens fully when the finger was last moving up or travelled up past
 * [autoExpandTriggerDistancePx], closes when it was last moving down, else goes to the nearer end.
 */
fun settleMiniPlayerExpandState(
    autoExpandTriggerDistancePx: Float,
    miniPlayerDragTravelDistancePx: MutableState<Float>,
    inlinePreviewTransitionOffsetPx: Float,
    miniBarBaseTop: MutableState<Float>,
    miniBarBounds: MutableState<Rect?>,
    miniPlayerExpandProgress: MutableState<Float>,
    miniPlayerLastDragDeltaY: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    scope: CoroutineScope,
    miniPlayerSettleJob: MutableState<Job?>,
    inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    inlineLyricDisplaySelected: MutableState<Boolean>,
    lyricPreviewPrefs: SharedPreferences,
) {
    // The final direction decides alone once it is past half a pixel either way; only a nearly
    // still finger falls back to the travel, then to the halfway mark.
    val lastDelta = miniPlayerLastDragDeltaY.value
    val target = when {
        lastDelta < -0.5f -> 1f
        lastDelta > 0.5f -> 0f
        // Example: with a still finger, 100 px of upward travel against an 80 px trigger opens the
        // preview even at progress 0.1.
        miniPlayerDragTravelDistancePx.value >= autoExpandTriggerDistancePx -> 1f
        miniPlayerExpandProgress.value >= 0.5f -> 1f
        else -> 0f
    }
    miniPlayerLastDragDeltaY.value = 0f
    // A close is marked for the offscreen dismiss travel before the animation starts; an open
    // leaves the flag as the drag left it.
    if (target == 0f) inlinePreviewUseOffscreenDismissTravel.value = true
    miniPlayerSettleJob.value?.cancel()
    // Shorter the closer the progress already is to the target.
    val durationMillis = (320 * kotlin.math.abs(target - miniPlayerExpandProgress.value)).toInt().coerceIn(120, 320)
    // The job is stored here, and the same state is handed to the animation, so the next drag step
    // or release can cancel it.
    miniPlayerSettleJob.value = scope.launch {
        MiniPlayerProgressAnimation(
            deferToNextFrame = false,
            resolvedTarget = target,
            durationMillis = durationMillis,
            settledEasing = FastOutSlowInEasing,
            miniPlayerExpandProgress = miniPlayerExpandProgress,
            inlinePreviewDismissingOffscreen = inlinePreviewDismissingOffscreen,
            showInlineLyricPreview = showInlineLyricPreview,
            inlinePreviewOpeningVisualState = inlinePreviewOpeningVisualState,
            inlinePreviewOpeningPreprocessedLyricLines = inlinePreviewOpeningPreprocessedLyricLines,
            inlinePreviewUseOffscreenDismissTravel = inlinePreviewUseOffscreenDismissTravel,
            miniPlayerDragTravelDistancePx = miniPlayerDragTravelDistancePx,
            miniPlayerSettleJob = miniPlayerSettleJob,
        )()
    }
}
