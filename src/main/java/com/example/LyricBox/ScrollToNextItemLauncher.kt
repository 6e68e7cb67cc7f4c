/*
 * Non-suspending wrapper that launches the same next-item scroll in the given scope, so it fits a
 * plain () -> Unit callback.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToNextItemLauncher(private val coroutineScope: CoroutineScope, private val lazyListState: LazyListState, private val index: Int): () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The function returns right after launching; the animation runs later in the scope
            // and stops if that scope is cancelled.
            lazyListState.animateScrollToItem(index + 1, -200)
        }
    }
}
