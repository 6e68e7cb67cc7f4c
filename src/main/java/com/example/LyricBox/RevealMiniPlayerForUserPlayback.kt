package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/**
 * Before a playback the user started: the mini player shows again (also after a restart, so the
 * choice is saved) in its collapsed form, with the inline lyric preview closed.
 */
fun revealMiniPlayerForUserPlayback(
    miniPlayerManuallyHidden: MutableState<Boolean>,
    prefs: SharedPreferences,
    miniPlayerExpandProgress: MutableState<Float>,
    showInlineLyricPreview: MutableState<Boolean>,
    miniPlayerDragTravelDistancePx: MutableState<Float>
) {
    if (miniPlayerManuallyHidden.value) {
        miniPlayerManuallyHidden.value = false
        prefs.edit().putBoolean(KEY_MINI_PLAYER_MANUALLY_HIDDEN, false).apply()
    }
    miniPlayerExpandProgress.value = 0f
    miniPlayerDragTravelDistancePx.value = 0f
    showInlineLyricPreview.value = false
}
