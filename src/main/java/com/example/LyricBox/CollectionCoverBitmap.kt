/*
 * Gets a collection's cover bitmap by handing all four arguments unchanged to
 * loadPlaylistArtworkBitmap and returning its result, which may be null.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap

fun loadCollectionCoverBitmap(
    context: Context,
    customCoverPath: String?,
    coverAudio: AudioFile?,
    targetSizePx: Int
): Bitmap? = loadPlaylistArtworkBitmap(context, customCoverPath, coverAudio, targetSizePx)
