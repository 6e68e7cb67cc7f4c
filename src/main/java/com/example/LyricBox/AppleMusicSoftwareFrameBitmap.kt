/*
 * Renders one animated background frame as a bitmap from a suspending call, sized from the
 * viewport state's current width and height.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.appleMusicSoftwareFrameBitmap(
    amBitmap: Bitmap,
    frameTimeMs: Long,
    densityDpi: Int,
    normalizedBlur: Float,
    washPrimaryArgb: Int,
    washSecondaryArgb: Int,
    viewportSize: MutableState<IntSize>,
): Bitmap {
    // The viewport size is read once here, so a resize only affects later frames.
    return createAppleMusicDynamicBackgroundFrameBitmap(amBitmap, viewportSize.value.width, viewportSize.value.height, frameTimeMs, densityDpi, normalizedBlur, washPrimaryArgb, washSecondaryArgb)
}
