/*
 * Smoothly scrolls the list back to its first item at offset zero.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0, 0)
}
