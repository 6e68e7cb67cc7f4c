package com.example.LyricBox

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Nothing is consumed here; the loop ends only when the coroutine is cancelled.
 */
internal suspend fun AwaitPointerEventScope.blockClickThrough() {
    do {
        // Keeps waiting for pointer events and never returns.
        awaitPointerEvent()
    } while (true)
}
