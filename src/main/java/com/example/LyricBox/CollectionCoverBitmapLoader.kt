package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import unnamed.xd0

internal class CollectionCoverBitmapLoader(
    private val context: Context,
    private val customCoverPath: String,
    private val coverAudio: AudioFile?
) : suspend (xd0) -> Bitmap? {
    /**
     * The scope argument is never used, and the bitmap is capped at the PALETTE profile's max
     * dimension.
     */
    override suspend fun invoke(scope: xd0): Bitmap? {
        return loadPlaylistArtworkBitmap(
            context,
            customCoverPath,
            coverAudio,
            CoverImageProfile.PALETTE.maxDimensionPx
        )
    }
}
