/*
 * Reports whether a lyric line's scale is expanded by delegating to shouldExpandLyricLineScale
 * with this line's index, the scale anchor and the timings. It reads the rendered time afresh at
 * each call and adds no lead.
 */
package com.example.LyricBox

internal class ScaleExpandedProvider(
        val lyricLineScaleTimings: List<LyricLineScaleTiming>,
        val index: Int,
        val lyricLineScaleAnchorIndex: Int,
        val playbackRenderState: PreviewLyricPlaybackRenderState,
) : () -> Boolean {
    override fun invoke(): Boolean =
            shouldExpandLyricLineScale(
                    lyricLineScaleTimings = lyricLineScaleTimings,
                    index = index,
                    lyricLineScaleAnchorIndex = lyricLineScaleAnchorIndex,
                    currentTime = playbackRenderState.renderedCurrentTime
            )
}
