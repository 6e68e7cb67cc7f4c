/*
 * Produces a LyricShareImageInfo by passing every argument, unchanged and in the same order, to
 * buildLyricShareCardBitmap and returning its result. Nullable inputs such as coverBitmap,
 * videoFrameBitmap and lyricTypeface are passed on as given, so that callee decides how null is
 * handled.
 */
package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.compose.ui.graphics.Color

internal fun buildLyricShareImageInfo(
    context: Context,
    title: String,
    artist: String,
    album: String,
    selectedItems: List<LyricShareLineItem>,
    isDarkTheme: Boolean,
    backgroundColor: Color,
    accentColor: Color,
    coverBitmap: Bitmap?,
    videoFrameBitmap: Bitmap?,
    pageBackgroundMode: Int,
    fileName: String,
    lyricTypeface: Typeface?
): LyricShareImageInfo {
    return buildLyricShareCardBitmap(
        context,
        title,
        artist,
        album,
        selectedItems,
        isDarkTheme,
        backgroundColor,
        accentColor,
        coverBitmap,
        videoFrameBitmap,
        pageBackgroundMode,
        fileName,
        lyricTypeface
    )
}
