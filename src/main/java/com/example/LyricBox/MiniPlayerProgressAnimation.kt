/*
 * Animates miniPlayerExpandProgress from its current value to resolvedTarget with a tween,
 * optionally starting one frame later. Once the animation finishes, it switches the inline lyric
 * preview to its dismissed or shown state depending on the target. It then resets the drag
 * distance and clears the settle job reference. Each frame writes the animated value straight into
 * the shared state.
 */
package com.example.LyricBox

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Job

internal class MiniPlayerProgressAnimation(
    private val deferToNextFrame: Boolean,
    private val resolvedTarget: Float,
    private val durationMillis: Int,
    private val settledEasing: Easing,
    private val miniPlayerExpandProgress: MutableState<Float>,
    private val inlinePreviewDismissingOffscreen: MutableState<Boolean>,
    private val showInlineLyricPreview: MutableState<Boolean>,
    private val inlinePreviewOpeningVisualState: MutableState<PreviewVisualPreloadState?>,
    private val inlinePreviewOpeningPreprocessedLyricLines: MutableState<List<NewPreviewLyricLine>?>,
    private val inlinePreviewUseOffscreenDismissTravel: MutableState<Boolean>,
    private val miniPlayerDragTravelDistancePx: MutableState<Float>,
    private val miniPlayerSettleJob: MutableState<Job?>
) {
    suspend operator fun invoke() {
        // Waiting for a frame lets the animation start from a frame that has already been laid
        // out.
        if (deferToNextFrame) withFrameNanos { }
        // animate suspends until the tween completes. If the coroutine is cancelled, the state
        // updates below do not run.
        animate(
            initialValue = miniPlayerExpandProgress.value,
            targetValue = resolvedTarget,
            animationSpec = tween(
                durationMillis = durationMillis,
                easing = settledEasing,
            ),
        ) { value, _ ->
            miniPlayerExpandProgress.value = value
        }
        // 动画结束后按目标值更新内联预览的显示状态
        if (resolvedTarget <= 0f) {
            // A target of zero or below counts as collapsed, so preview visibility is turned off
            // and the preloaded opening data is released.
            inlinePreviewDismissingOffscreen.value = true
            showInlineLyricPreview.value = false
            inlinePreviewOpeningVisualState.value = null
            inlinePreviewOpeningPreprocessedLyricLines.value = null
        } else {
            // Any positive target, for example 0.4, counts as opened, so the preview is shown and
            // the offscreen dismiss flags are cleared.
            inlinePreviewDismissingOffscreen.value = false
            inlinePreviewUseOffscreenDismissTravel.value = false
            showInlineLyricPreview.value = true
        }
        // The drag distance is reset only after settling, because the animation itself does not
        // read it.
        miniPlayerDragTravelDistancePx.value = 0f
        // The settle job clears its own reference, marking that no settle animation is running.
        miniPlayerSettleJob.value = null
    }
}
