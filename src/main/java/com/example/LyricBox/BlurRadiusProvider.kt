/*
 * Computes the blur radius for one lyric line by handing the captured line context, metadata and
 * settings to computeLyricLineBlurRadius. It reads the rendered current time from the shared
 * playback render state on each invocation, so repeated calls follow playback without rebuilding
 * the object. Unlike the background check, it adds no lead to that time itself; it passes
 * autoScrollTriggerLeadMs on to the computation instead.
 */
package com.example.LyricBox

internal class BlurRadiusProvider(
        val processedLyricLines: List<NewPreviewLyricLine>,
        val lyricBlurMetadata: LyricBlurMetadata,
        val line: NewPreviewLyricLine,
        val nextLine: NewPreviewLyricLine,
        val index: Int,
        val blurAnchorIndex: Int,
        val playbackRenderState: PreviewLyricPlaybackRenderState,
        val shouldShowBackground: Boolean,
        val lyricBlurMode: Int,
        val autoScrollTriggerLeadMs: Long,
        val hideInterludeAnimationDuringManualScroll: Boolean,
        val suppressedManualTapInterludePlaceholderIndex: Int,
) : () -> Float {
    /**
     * isLineCentered is always passed as true, so no caller can request the off-centre case
     * through this class.
     */
    override fun invoke(): Float =
            computeLyricLineBlurRadius(
                    lines = processedLyricLines,
                    blurMetadata = lyricBlurMetadata,
                    line = line,
                    nextLine = nextLine,
                    index = index,
                    blurAnchorIndex = blurAnchorIndex,
                    currentTime =
                            playbackRenderState
                                    .renderedCurrentTime,
                    shouldShowBackground =
                            shouldShowBackground,
                    lyricBlurMode = lyricBlurMode,
                    isLineCentered = true,
                    autoScrollTriggerLeadMs =
                            autoScrollTriggerLeadMs,
                    hideInterludeAnimationDuringManualScroll =
                            hideInterludeAnimationDuringManualScroll,
                    suppressedManualTapInterludePlaceholderIndex =
                            suppressedManualTapInterludePlaceholderIndex
            )
}
