/*
 * Carries the portrait layout's settings for the lyric preview chrome as one value: cover and
 * video display options, measured panel heights, and callbacks that report first video frames,
 * height changes, control use and lyric drags.
 */
package com.example.LyricBox

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
internal class LyricPreviewChromePortrait(
    val enableBackHandler: Boolean,
    val isPortraitCoverMode: Boolean,
    val hasPortraitVideoCover: Boolean,
    val enablePortraitVideoCover: Boolean,
    val portraitVideoRenderPath: String?,
    val showPortraitVideoPreferred: Boolean,
    val portraitVideoCoverAlpha: Float,
    val onPortraitVideoFirstFrameRendered: (String) -> Unit,
    val coverDisplayMode: Int,
    val sharedCoverVisibilityAlpha: Float,
    val portraitMainImageCoverAlpha: Float,
    val portraitControlsPanelHeightPx: Int,
    val portraitMiniLyricHeightPx: Int,
    val onPortraitMiniLyricHeightChanged: (Int) -> Unit,
    val onPortraitControlsPanelHeightChanged: (Int) -> Unit,
    val registerPortraitControlsInteraction: () -> Unit,
    val onHiddenControlsLyricDragStart: () -> Unit,
    val onHiddenControlsLyricDrag: (Float) -> Unit,
    val onHiddenControlsLyricDragEnd: () -> Unit
)
