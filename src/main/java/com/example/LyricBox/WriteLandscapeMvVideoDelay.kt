/*
 * Saves an MV video delay for a path: legacy delays in the preferences are migrated first, then
 * the current delay value is written to a file.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.writeLandscapeMvVideoDelay(
    mvPrefs: SharedPreferences,
    videoPath: String,
    videoDelayMs: MutableLongState,
) {
    migrateLegacyMvVideoDelays(mvPrefs, videoPath)
    writeMvVideoDelayFile(videoPath, videoDelayMs.longValue)
}
