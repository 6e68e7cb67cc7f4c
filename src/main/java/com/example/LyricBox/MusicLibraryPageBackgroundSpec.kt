/*
 * Immutable value describing one page's cover image, background colour and theme darkness.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color

data class MusicLibraryPageBackgroundSpec(
    val pageKey: String,
    val coverBitmap: Bitmap,
    val backgroundColor: Color,
    val isDarkTheme: Boolean
)
