/*
 * Builds the artist video frame cache at a frame width of 360 pixels from the path currently held
 * in state.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

internal suspend fun loadArtistVideoFrames(
    artistVideoPath: MutableState<String?>
): List<ArtistVideoFrameCacheEntry>? {
    // The state is read once, so a later path change does not affect a call already running.
    return buildArtistVideoFrameCache(artistVideoPath.value, frameWidth = 360)
}
