/*
 * Animates the preview list so the given line sits at the top, with no offset.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollPreviewToLine(state: LazyListState, currentLineIndex: Int) {
    state.animateScrollToItem(currentLineIndex, 0)
}
