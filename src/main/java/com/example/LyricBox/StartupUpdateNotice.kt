package com.example.LyricBox

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.UpdateInfo
import java.time.LocalDate

/** What the library start learns from the update server: a newer release (or null) and the notice. */
data class StartupUpdateNoticeState(
    val updateInfo: UpdateInfo?,
    val showNotice: Boolean,
    val noticeText: String?,
)

/** One read of the server's release file; no server or a failed read gives no update and no notice. */
suspend fun fetchStartupUpdateNoticeState(context: Context): StartupUpdateNoticeState = try {
    val release = UpdateChecker.fetchRelease(context)
    val newer = UpdateChecker.isNewer(release.info, UpdateChecker.installedVersion(context))
    StartupUpdateNoticeState(if (newer) release.info else null, release.showNotice, release.noticeText)
} catch (e: Exception) {
    StartupUpdateNoticeState(null, false, null)
}

private const val SNOOZE_PREFS = "update_snooze"
private const val KEY_NOTICE_SNOOZED_ON = "notice_snoozed_on"
private const val KEY_UPDATE_SNOOZED_ON = "update_snoozed_on"

private fun snoozedToday(context: Context, key: String): Boolean =
    context.getSharedPreferences(SNOOZE_PREFS, Context.MODE_PRIVATE).getString(key, null) == LocalDate.now().toString()

private fun snoozeToday(context: Context, key: String) {
    context.getSharedPreferences(SNOOZE_PREFS, Context.MODE_PRIVATE).edit().putString(key, LocalDate.now().toString()).apply()
}

fun isNoticeSnoozedToday(context: Context): Boolean = snoozedToday(context, KEY_NOTICE_SNOOZED_ON)

fun isUpdateSnoozedToday(context: Context): Boolean = snoozedToday(context, KEY_UPDATE_SNOOZED_ON)

fun snoozeNoticeToday(context: Context) = snoozeToday(context, KEY_NOTICE_SNOOZED_ON)

fun snoozeUpdateToday(context: Context) = snoozeToday(context, KEY_UPDATE_SNOOZED_ON)

/** The startup notice drawn by the library screen: close, or "don't show again today". */
@Composable
internal fun StartupNoticeDialog(text: String, onClose: () -> Unit, onSnoozeToday: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        title = { NoticeTitleText() },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onClose) { CloseButtonFooter() } },
        dismissButton = { TextButton(onClick = onSnoozeToday) { SnoozeTodayText() } },
    )
}
