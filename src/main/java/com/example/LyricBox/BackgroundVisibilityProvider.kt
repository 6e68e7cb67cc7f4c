/*
 * Decides whether the background for one lyric line is visible, reading the rendered playback time
 * from the shared render state on every call rather than at construction. It shifts that time
 * forward by the auto-scroll lead and compares it with this line's show and hide base times from
 * the blur metadata.
 */
package com.example.LyricBox

internal class BackgroundVisibilityProvider(
        val playbackRenderState: PreviewLyricPlaybackRenderState,
        val autoScrollTriggerLeadMs: Long,
        val lyricBlurMetadata: LyricBlurMetadata,
        val index: Int,
        val hideBackgroundAfterAutoScroll: Boolean,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Example: rendered time 1000 and lead 300 give 1300. With show 1200 and hide 1500 the
        // result is true.
        val alignedCurrentTime =
                playbackRenderState.renderedCurrentTime +
                        autoScrollTriggerLeadMs
        // Long.MAX_VALUE for an index outside the list keeps the background hidden unless the
        // aligned time reaches that value.
        val backgroundShowBaseTime =
                lyricBlurMetadata
                        .backgroundShowBaseTimeByLine
                        .getOrElse(index = index) {
                                    Long.MAX_VALUE
                                }
        // A missing hide time becomes Long.MAX_VALUE, so once the line is shown it never hides.
        val backgroundHideBaseTime =
                lyricBlurMetadata
                        .backgroundHideBaseTimeByLine
                        .getOrElse(index = index) {
                                    Long.MAX_VALUE
                                }
        // The hide bound applies only when hideBackgroundAfterAutoScroll is set. With hide 1250,
        // time 1300 gives false when the flag is on and true when it is off.
        return alignedCurrentTime >=
                backgroundShowBaseTime &&
                (!hideBackgroundAfterAutoScroll ||
                        alignedCurrentTime < backgroundHideBaseTime)
    }
}
