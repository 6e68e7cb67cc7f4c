/*
 * Suspending scroll to the list entry after index; callers must run it inside a coroutine.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState

class ScrollToNextEntry(private val lazyListState: LazyListState, private val index: Int) {
    suspend operator fun invoke() {
        // For example, index 3 animates to item 4, with an offset of -200 pixels.
        lazyListState.animateScrollToItem(index + 1, -200)
    }
}
