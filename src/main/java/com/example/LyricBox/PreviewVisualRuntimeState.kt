package com.example.LyricBox

import android.graphics.Bitmap

/**
 * Keeps the displayed cover, its source key and its theme pair together, with a separate retained
 * theme pair for the pure background.
 */
private data class PreviewVisualRuntimeState(
    val metadata: PreviewAudioMetadata,
    val displayedMainCoverBitmap: Bitmap?,
    val displayedCoverBitmap: Bitmap?,
    val displayedCoverSourceKey: String?,
    val displayedCoverThemePair: CoverThemeColorPair?,
    val retainedPureBackgroundThemePair: CoverThemeColorPair?,
    val portraitVideoCoverPath: String?,
    val portraitVideoRenderPath: String?,
    val portraitVideoCoverResolved: Boolean,
    val isCurrentMetadataReady: Boolean,
    val visualAssetsReadyForCurrentTrack: Boolean,
    val previousTrackUsedPortraitVideo: Boolean,
    val suppressMainImageCoverDuringVideoSwitch: Boolean
)
