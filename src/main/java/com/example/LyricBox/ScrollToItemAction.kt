/*
 * Animates the list to an item in a coroutine on the given scope, so invoke returns at once.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToItemAction(

    private val coroutineScope: CoroutineScope,
    private val lazyListState: LazyListState,

    private val index: Int
) : () -> Unit {

    override fun invoke() {
        // Index 3 scrolls to item 4, stopping 200 pixels short of it.
        coroutineScope.launch(

        ) { lazyListState.animateScrollToItem(
            index = index + 1,
            scrollOffset = -200
        ) }
    }
}
