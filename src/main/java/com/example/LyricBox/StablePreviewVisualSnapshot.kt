/*
 * Bundles preview metadata, cover bitmaps, theme colours and portrait video paths into one
 * immutable value.
 */
package com.example.LyricBox

import android.graphics.Bitmap

internal data class StablePreviewVisualSnapshot(
    val metadata: PreviewAudioMetadata,
    val mainCoverBitmap: Bitmap?,
    val coverBitmap: Bitmap?,
    val coverThemePair: CoverThemeColorPair?,
    val coverThemeSourceKey: String?,
    val portraitVideoCoverPath: String?,
    val portraitVideoRenderPath: String?,
    val portraitVideoCoverResolved: Boolean
)
