package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyListState
import kotlin.coroutines.Continuation
import unnamed.id2
import unnamed.xd0

internal class ScrollToNextItemAction(
    private val coroutineScope: xd0,
    private val lazyListState: LazyListState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Targets the item after index; the -200 px offset places it 200 px below the viewport
        // top, so the current item stays partly visible.
        val scroll: suspend xd0.() -> Unit = {
            lazyListState.animateScrollToItem(index + 1, -200)
        }
        // Launches the scroll in the scope, leaving context and start mode at their defaults
        @Suppress("UNCHECKED_CAST")
        id2.s0(coroutineScope, null, null, scroll as Function2<xd0, Continuation<Unit>, Any?>, 3)
    }
}
