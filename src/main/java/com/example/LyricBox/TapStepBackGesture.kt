/*
 * Steps the landscape playback view mode by -1 on every tap, suspending until the pointer input is
 * cancelled.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectStepBackTap(
    stepLandscapePlaybackViewMode: (Int) -> Unit
) {
    detectTapGestures(
        onTap = { stepLandscapePlaybackViewMode(-1) }
    )
}
