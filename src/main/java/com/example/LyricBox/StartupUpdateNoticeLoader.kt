/*
 * Pauses 800 ms, fetches the startup update and notice state, and shows the notice dialog only for
 * a non-blank notice that is due and not snoozed today.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.UpdateInfo
import kotlinx.coroutines.delay

internal suspend fun MusicLibraryActivity.loadStartupUpdateNotice(
    context: Context,
    startupUpdateInfo: MutableState<UpdateInfo?>,
    startupNoticeText: MutableState<String>,
    showStartupNoticeDialog: MutableState<Boolean>,
) {
    delay(800)
    val update = fetchStartupUpdateNoticeState(context)
    // A null value here makes the later update prompt return early without launching.
    startupUpdateInfo.value = update.updateInfo
    if (update.showNotice && !update.noticeText.isNullOrBlank() && !isNoticeSnoozedToday(context)) {
        startupNoticeText.value = update.noticeText
        showStartupNoticeDialog.value = true
    }
}
