/*
 * Holds the arguments for one cover load so it can run later as a suspend function; the scope
 * passed to invoke is unused.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class CollectionCoverBitmapLoader(
    private val context: Context,
    private val customCoverPath: String,
    private val coverAudio: AudioFile?
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        // Size is capped by the palette profile's maximum dimension.
        return loadPlaylistArtworkBitmap(
            context,
            customCoverPath,
            coverAudio,
            CoverImageProfile.PALETTE.maxDimensionPx
        )
    }
}
