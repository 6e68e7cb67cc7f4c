/*
 * Bundles an optional cover bitmap with background, foreground and accent colours and a dark-theme
 * flag.
 */
package com.example.LyricBox

import android.graphics.Bitmap

import androidx.compose.ui.graphics.Color

internal data class CollectionDetailTheme(
    val coverBitmap: Bitmap?,
    val backgroundColor: Color,
    val onBackgroundColor: Color,
    val accentColor: Color,
    val isDarkTheme: Boolean,
)
