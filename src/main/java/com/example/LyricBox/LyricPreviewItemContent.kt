/*
 * Renders one preview row by looking up its line data and handing it to PreviewLyricLineView,
 * together with the current play time and display settings.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit

/**
 * showTranslation and fontSize are kept as state objects and read inside invoke, so changing them
 * recomposes rows without building a new instance.
 */
class LyricPreviewItemContent(
    val items: List<PreviewLyricLineData>,
    val currentTime: Long,
    val isDarkTheme: Boolean,
    val onLineClick: (Int) -> Unit,
    val showTranslation: MutableState<Boolean>,
    val fontSize: MutableState<TextUnit>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val lineData = items[index]
        // The click lambda captures index, so onLineClick receives this row's position rather than
        // its data.
        PreviewLyricLineView(
            lineData = lineData,
            currentTime = currentTime,
            showTranslation = showTranslation.value,
            isDarkTheme = isDarkTheme,
            fontSize = fontSize.value,
            onLineClick = { onLineClick(index) }
        )
    }
}
