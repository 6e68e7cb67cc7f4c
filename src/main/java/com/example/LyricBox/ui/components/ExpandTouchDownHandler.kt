/*
 * On every press, fires the optional touch-down callback and then suspends until the finger lifts
 * or the press is cancelled.
 */
package com.example.LyricBox.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectExpandTouchDown(
    onExpandTouchDown: (() -> Unit)?
) {
    detectTapGestures(
        onPress = {
            awaitExpandTouchDownRelease(onExpandTouchDown)
        }
    )
}
