/*
 * Records a custom font by its id, a display name and a file name.
 */
package com.example.LyricBox

internal data class LyricCustomFontEntry(
    val id: String,
    val displayName: String,
    val fileName: String
)
