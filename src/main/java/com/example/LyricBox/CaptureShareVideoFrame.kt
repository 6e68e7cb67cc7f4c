/*
 * Returns a frame bitmap or null by forwarding the nullable path and the time unchanged to
 * captureVideoFrameBitmap.
 */
package com.example.LyricBox

import android.graphics.Bitmap

internal fun captureShareVideoFrame(
    portraitVideoRenderPath: String?,
    renderedCurrentTime: Long
): Bitmap? {
    return captureVideoFrameBitmap(
        portraitVideoRenderPath,
        renderedCurrentTime
    )
}
