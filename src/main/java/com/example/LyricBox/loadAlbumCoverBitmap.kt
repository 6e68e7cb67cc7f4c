/*
 * Loads an album's cover bitmap from its cover audio file at the target pixel size, with scanning
 * allowed.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadAlbumCoverBitmap(context: Context, coverAudio: AudioFile?, targetSizePx: Int): Bitmap? {
    return loadAudioCoverBitmap(context, coverAudio, targetSizePx, allowScan = true)
}
