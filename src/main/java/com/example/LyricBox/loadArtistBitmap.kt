/*
 * Builds an ArtistInfo from the detail's name, song count, album count and first audio, then loads
 * that artist's avatar bitmap at the target size with scanning allowed.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadArtistBitmap(context: Context, detail: ArtistDetailInfo, targetSizePx: Int): Bitmap? {
    return loadArtistAvatarBitmap(
        context = context,
        artist = ArtistInfo(detail.name, detail.songCount, detail.albumCount, detail.firstAudio),
        targetSizePx = targetSizePx,
        allowScan = true
    )
}
