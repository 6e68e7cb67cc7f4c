/*
 * Pointer input handler that waits for taps in its scope and calls
 * onLandscapeTemporaryControlsTrigger on each tap, ignoring where it landed. detectTapGestures
 * keeps listening for as long as the input block runs.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class LyricPreviewChromeTapHandler(
    private val actions: LyricPreviewChromeActions
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { _: Offset -> actions.onLandscapeTemporaryControlsTrigger() }
        )
    }
}
