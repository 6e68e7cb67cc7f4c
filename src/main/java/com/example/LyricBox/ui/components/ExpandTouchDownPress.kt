/*
 * Fires the touch-down callback at press time, then waits for release or cancellation.
 */
package com.example.LyricBox.ui.components

import androidx.compose.foundation.gestures.PressGestureScope

internal suspend fun PressGestureScope.awaitExpandTouchDownRelease(
    onExpandTouchDown: (() -> Unit)?
) {
    onExpandTouchDown?.invoke()
    tryAwaitRelease()
}
