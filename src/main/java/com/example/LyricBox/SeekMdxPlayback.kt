/*
 * Seeks the companion playback to a position. If the seek throws and that playback is still the
 * activity's current one, it is detached and closed, companion mode is turned off, and the
 * original playback resumes at the same position, playing only if the companion was playing. The
 * error message, or a fallback string, is then shown. The switching flag is cleared in every case.
 */
package com.example.LyricBox

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.LyricBox.audio.LanFiveSecondPlayback

internal suspend fun seekMdxPlayback(companionSwitchingState: MutableState<Boolean>, mdx: LanFiveSecondPlayback, position: Long, activity: LyricPreviewActivity) {
    runCatching { mdx.seekTo(position) }
        .onFailure { error ->
            if (activity.mdxPlayback === mdx) {
                val wasPlaying = mdx.isPlaying()
                activity.mdxPlayback = null
                mdx.close()
                activity.companionModeEnabled = false
                activity.restoreOriginalPlayback(position, wasPlaying)
                Toast.makeText(
                    activity,
                    error.message ?: activity.getString(R.string.preview_mdx_separation_failed),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    companionSwitchingState.value = false
}
