/*
 * Launches a coroutine that animates the list to the item after index; scrollOffset -200 leaves
 * that item 200 pixels below the viewport top.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchScrollToNextItem(
    private val coroutineScope: CoroutineScope,
    private val lazyListState: LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            lazyListState.animateScrollToItem(index = index + 1, scrollOffset = -200)
        }
    }
}
