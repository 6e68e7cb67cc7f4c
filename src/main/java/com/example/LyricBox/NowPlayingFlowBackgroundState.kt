/*
 * Immutable snapshot of an optional cover bitmap, background color and dark-theme flag;
 * coverSourceKey defaults to null.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color

data class NowPlayingFlowBackgroundState(
    val coverBitmap: Bitmap?,
    val backgroundColor: Color,
    val isDarkTheme: Boolean,
    val coverSourceKey: String? = null
)
