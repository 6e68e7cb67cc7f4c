/*
 * Records what the preview resolved for one song, cached so reopening that song starts from it.
 */
package com.example.LyricBox

data class PreviewVisualPreloadState(
    val audioPath: String,
    val mediaStoreId: Long,
    val metadata: PreviewAudioMetadata,
    val coverThemePair: CoverThemeColorPair?,
    val portraitVideoCoverPath: String?,
    val hasResolvedPortraitVideoCover: Boolean
)
