package com.example.LyricBox

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class BlockPlaylistClickThroughHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // Keeps awaiting pointer events for as long as this pointer input is active.
            while (true) {
                // Each event is neither inspected nor consumed; the loop stops only on
                // cancellation.
                awaitPointerEvent()
            }
        }
    }
}
