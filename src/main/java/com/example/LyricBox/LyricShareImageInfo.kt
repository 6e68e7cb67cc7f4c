/*
 * Pairs a share image Bitmap with the file name it carries.
 */
package com.example.LyricBox

import android.graphics.Bitmap

internal data class LyricShareImageInfo(
    val bitmap: Bitmap,
    val fileName: String
)
