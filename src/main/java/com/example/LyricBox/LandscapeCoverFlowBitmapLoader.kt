/*
 * Loads the song's cover bitmap at preview-main quality. It resolves the preview-cover cache path
 * and passes it to the cover repository twice: directly, and inside a song key built with the
 * audio path.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadLandscapeCoverFlowBitmap(
    context: Context,
    audioPath: String
): Bitmap? {
    val fallbackCoverPath = resolveLyricPreviewCoverCachePath(
        context = context,
        audioPath = audioPath
    )
            return CoverRepository.loadBitmap(
        context = context,
        request = CoverArtRequest(
            songKey = buildPlaybackCoverSongKey(
                audioPath = audioPath,
                coverCachePath = fallbackCoverPath
            ),
            audioPath = audioPath,
            coverCachePath = fallbackCoverPath
        ),
        profile = CoverImageProfile.PREVIEW_MAIN
    )
}
