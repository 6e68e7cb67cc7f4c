/*
 * Opens the update screen for a pending startup update, passing it the stored update info, unless
 * the update prompt has been snoozed for today.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.UpdateInfo

internal fun MusicLibraryActivity.launchStartupUpdatePrompt(
    context: Context,
    startupUpdateInfo: MutableState<UpdateInfo?>,
) {
    // With nothing pending, returns early and leaves the state untouched.
    val startupInfo = startupUpdateInfo.value ?: return
    if (!isUpdateSnoozedToday(context)) {
        val intent = Intent(context, UpdateActivity::class.java).apply {
            putExtra("updateInfo", startupInfo)
        }
        context.startActivity(intent)
    }
    // The pending update is consumed whether or not the prompt was shown.
    startupUpdateInfo.value = null
}
