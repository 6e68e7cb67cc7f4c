/*
 * Moves playback to targetPath, using the local preview player or the shared controller depending
 * on useSharedPlayback. Companion mode turns on only when the switch succeeds and enabled is true,
 * a failure shows a toast, and the switching flag is always cleared.
 */
package com.example.LyricBox

import android.widget.Toast
import androidx.compose.runtime.MutableState

internal suspend fun switchCompanionAudio(activity: LyricPreviewActivity, sourcePath: String?, targetPath: String, enabled: Boolean, companionSwitchingState: MutableState<Boolean>) {
    val switched = if (!activity.useSharedPlayback) {
        activity.switchLocalPreviewAudioKeepingProgress(targetPath)
    } else {
        // A null controller makes the comparison false, so it counts as a failed switch.
        activity.sharedPlaybackController?.switchCurrentAudioKeepingMetadata(sourcePath, targetPath) == true
    }
    activity.companionModeEnabled = switched && enabled
    if (!switched) {
        Toast.makeText(activity, activity.getString(R.string.preview_mdx_separation_failed), Toast.LENGTH_LONG).show()
    }
    companionSwitchingState.value = false
}
