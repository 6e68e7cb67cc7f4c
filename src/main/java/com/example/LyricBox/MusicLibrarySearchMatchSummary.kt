/*
 * Pairs a label string resource with matched text and an optional highlight flag.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

internal data class MusicLibrarySearchMatchSummary(
    @param:StringRes val prefixResId: Int,
    val content: String,
    val highlightMatchedContent: Boolean = false
)
