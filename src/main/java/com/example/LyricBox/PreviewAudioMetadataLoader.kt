/*
 * Loads metadata for the preview's audio source through the shared loader. It always requests the
 * premium loudness metrics and passes along any cover bitmap that is already available.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadPreviewAudioMetadata(
    context: Context,
    requestSourcePath: String,
    requestTitle: String,
    requestMediaStoreId: Long,
    bootstrapCover: Bitmap?
): PreviewAudioMetadata {
    return loadAudioMetadata(
        context = context,
        sourcePath = requestSourcePath,
        title = requestTitle,
        mediaStoreId = requestMediaStoreId,
        bootstrapCover = bootstrapCover,
        includePremiumLoudnessMetrics = true
    )
}
