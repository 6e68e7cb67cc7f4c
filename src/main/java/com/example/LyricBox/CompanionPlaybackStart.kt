/*
 * Starts a candidate companion playback and then promotes it only if the activity still holds it
 * as pending. Otherwise the candidate is closed. If the start fails, the original playback is
 * restored and the error is shown.
 */
package com.example.LyricBox

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.LyricBox.audio.LanFiveSecondPlayback

internal suspend fun startSession(
    activityContext: LyricPreviewActivity,
    companionSwitchingState: MutableState<Boolean>,
    candidate: LanFiveSecondPlayback,
    position: Long,
    wasPlaying: Boolean,
) {
    runCatching {
        candidate.start(position, wasPlaying)
    }.onSuccess {
        // Identity comparison is used, so a newer pending candidate started meanwhile takes
        // precedence over this one.
        if (activityContext.pendingMdxPlayback === candidate) {
            activityContext.pendingMdxPlayback = null
            activityContext.mdxPlayback = candidate
            activityContext.companionModeEnabled = true
            activityContext.playbackCompleted = false
        } else {
            // The candidate is no longer the pending playback, so discard it
            candidate.close()
        }
    }.onFailure { throwable ->
        if (activityContext.pendingMdxPlayback === candidate) {
            activityContext.pendingMdxPlayback = null
            candidate.close()
            activityContext.restoreOriginalPlayback(position, wasPlaying)
            val message = throwable.message
                ?: activityContext.getString(R.string.preview_mdx_separation_failed)
            Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show()
        }
    }
    // Reset after either outcome once start has returned or thrown.
    companionSwitchingState.value = false
}
