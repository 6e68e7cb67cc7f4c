/*
 * Lets the user start or cancel the sleep timer, which MusicPlaybackController owns. The sheet
 * only reads the controller's end time, its song-end wait flag and its last finish-current-song
 * choice, and it calls startSleepTimer or cancelSleepTimer before closing itself. The content
 * shows either the running view or the picker, never both. A local clock value is refreshed once a
 * second, only while an end time is set, so the remaining time redraws.
 */
package com.example.LyricBox

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Quick-pick minutes. A chip shows as selected whenever the current minutes equal it, including
 * when the slider lands on that value.
 */
private val SLEEP_TIMER_QUICK_MINUTES = listOf(15, 30, 45, 60, 90)

/** Remaining time as m:ss or h:mm:ss. */
internal fun formatSleepTimerRemaining(remainingMs: Long): String {
    // Rounds up to whole seconds, so the display reaches 0:00 only when the time is really gone.
    // For example, 59,001 ms gives (59,001 + 999) / 1000 = 60 s, shown as 1:00, and 3,600,000 ms
    // gives 3600 s, shown as 1:00:00. Zero or negative input shows 0:00.
    val totalSeconds = (remainingMs.coerceAtLeast(0L) + 999L) / 1000L
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
}

/**
 * The sleep timer: pick minutes (quick picks or a custom value) and whether to let the current song
 * finish, then start the countdown; while one runs, it shows the time left and cancels it. The timer
 * itself runs in [MusicPlaybackService].
 */
@Composable
fun SleepTimerBottomSheet(
    controller: MusicPlaybackController,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        SleepTimerSheetContent(controller, onDismiss)
    }
}

/**
 * Holds everything inside the sheet and takes the same controller and onDismiss, so it can be
 * composed on its own without ModalBottomSheet; onDismiss runs after either action.
 */
@Composable
internal fun SleepTimerSheetContent(
    controller: MusicPlaybackController,
    onDismiss: () -> Unit,
) {
    val endElapsedMs = controller.sleepTimerEndElapsedMs
    val waitingSongEnd = controller.sleepTimerWaitingSongEnd
    // The picker starts at 30 minutes each time this content enters composition, while the switch
    // starts from the controller's stored choice. Both are remembered without keys, so later
    // controller changes do not reset them.
    var minutes by remember { mutableIntStateOf(30) }
    var finishCurrentSong by remember { mutableStateOf(controller.sleepTimerFinishCurrentSong) }
    var now by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    // endElapsedMs is captured, so the loop condition never changes within one run. With an end
    // time set, it ticks until the key changes or the sheet leaves composition. With 0, it returns
    // at once and now stays frozen.
    LaunchedEffect(endElapsedMs) {
        while (endElapsedMs > 0L) {
            now = SystemClock.elapsedRealtime()
            delay(1000L)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.sleep_timer_title), style = MaterialTheme.typography.titleLarge)
        // A timer counts as running either when it has an end time or while it waits for the
        // current song to finish. The waiting case shows a message in place of the countdown.
        if (endElapsedMs > 0L || waitingSongEnd) {
            Text(stringResource(R.string.sleep_timer_running_title), style = MaterialTheme.typography.titleMedium)
            Text(
                text = if (waitingSongEnd) {
                    stringResource(R.string.sleep_timer_wait_current_song_end)
                } else {
                    // now can lag the real clock by up to a second, and formatSleepTimerRemaining
                    // rounds up, so the time shown never drops below the true remainder.
                    formatSleepTimerRemaining(endElapsedMs - now)
                },
                style = MaterialTheme.typography.displaySmall,
            )
            OutlinedButton(
                onClick = {
                    controller.cancelSleepTimer()
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.sleep_timer_cancel)) }
            // Ends the Column content here, so the picker below is not drawn while a timer runs.
            return@Column
        }
        Text(stringResource(R.string.sleep_timer_quick_select), style = MaterialTheme.typography.labelLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SLEEP_TIMER_QUICK_MINUTES.forEach { option ->
                FilterChip(
                    selected = minutes == option,
                    onClick = { minutes = option },
                    label = { Text(stringResource(R.string.sleep_timer_minutes_format, option)) },
                )
            }
        }
        Text(stringResource(R.string.sleep_timer_custom_duration), style = MaterialTheme.typography.labelLarge)
        // The slider shares minutes with the chips. roundToInt keeps whole minutes and coerceIn
        // holds them to 1..180; for example, a drag to 44.6 stores 45 and selects the 45 chip.
        Slider(
            value = minutes.toFloat(),
            onValueChange = { minutes = it.roundToInt().coerceIn(1, 180) },
            valueRange = 1f..180f,
        )
        Text(
            stringResource(
                R.string.sleep_timer_current_selection,
                stringResource(R.string.sleep_timer_minutes_format, minutes)
            )
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.sleep_timer_finish_current_song), modifier = Modifier.weight(1f))
            Switch(checked = finishCurrentSong, onCheckedChange = { finishCurrentSong = it })
        }
        Spacer(Modifier.height(4.dp))
        // Sends the chosen minutes and the switch state in one call, then closes the sheet.
        Button(
            onClick = {
                controller.startSleepTimer(minutes, finishCurrentSong)
                onDismiss()
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.sleep_timer_start_countdown)) }
    }
}
