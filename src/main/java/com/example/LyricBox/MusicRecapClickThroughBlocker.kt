package com.example.LyricBox

import androidx.compose.ui.input.pointer.PointerInputScope

// Keeps awaiting pointer events for as long as the pointer input is attached.
internal suspend fun PointerInputScope.musicRecapClickThroughBlocker() {
    awaitPointerEventScope {
        while (true) {
            // Events are awaited here but never consumed, and the loop ends only on cancellation.
            awaitPointerEvent()
        }
    }
}
