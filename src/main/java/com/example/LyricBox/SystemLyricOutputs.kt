package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Hands the line being sung to the lyric outputs outside the player: the desktop lyric window
 * (desktop_lyric_enabled, with the overlay permission; in the app only with "show in app") and
 * [PlaybackTickerState], which the playback service shows as the notification line, the Flyme
 * status-bar ticker and the car Bluetooth title (notification_bar_lyric, flyme_status_bar_lyric,
 * car_bluetooth_lyric). Nothing is shown while playback is paused or stopped.
 */
internal object SystemLyricOutputs {
    private var overlay: DesktopLyricsOverlay? = null
    private var lastShown: Any? = null
    private var timedLines: List<PlainTextLyricLine>? = null
    private var beginTimes = LongArray(0)

    fun update(context: Context, lines: List<PlainTextLyricLine>, coverColor: Int, positionMs: Long, isPlaying: Boolean) {
        if (lines !== timedLines) {
            timedLines = lines
            beginTimes = LongArray(lines.size) { parseLyricTimeMs(lines[it].beginTime) ?: 0L }
        }
        // The line sung is the last one begun; it stays until the next one begins.
        val index = if (isPlaying) beginTimes.indexOfLast { it <= positionMs } else -1
        val line = lines.getOrNull(index)
        val prefs = lyricPreviewSettingsPrefs(context)
        val systemOutputs = listOf(
            LyricPreviewActivity.KEY_NOTIFICATION_BAR_LYRIC,
            LyricPreviewActivity.KEY_FLYME_STATUS_BAR_LYRIC,
            LyricPreviewActivity.KEY_CAR_BLUETOOTH_LYRIC,
        ).any { prefs.getBoolean(it, false) }
        if (line != null && systemOutputs) PlaybackTickerState.update(line.text, line.translation) else PlaybackTickerState.clear()

        val settings = DesktopLyricsSettingsStore.load(prefs)
        val inApp = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val showDesktop = line != null && settings.enabled && DesktopLyricsPermission.canDrawOverlays(context) &&
            (settings.showInApp || !inApp)
        val second = when {
            line == null -> null
            settings.showTranslation && line.translation.isNotBlank() -> line.translation
            settings.doubleLineEnabled -> lines.getOrNull(index + 1)?.text
            else -> null
        }
        val shown = if (showDesktop) listOf(line!!.text, second, settings, coverColor) else null
        if (shown == lastShown) return
        lastShown = shown
        if (shown == null) {
            overlay?.hide()
        } else {
            (overlay ?: DesktopLyricsOverlay(context).also { overlay = it }).show(settings, coverColor, line!!.text, second)
        }
    }

    /** Takes the line off every output. */
    fun clear() {
        PlaybackTickerState.clear()
        overlay?.hide()
        lastShown = null
    }
}

/**
 * Feeds [SystemLyricOutputs] from a player screen every 100 ms with its [lines] and playback
 * position; the outputs are cleared when the screen goes.
 */
@Composable
internal fun SystemLyricOutputsEffect(
    lines: List<PlainTextLyricLine>,
    cover: Bitmap?,
    positionProvider: () -> Long,
    isPlayingProvider: () -> Boolean,
) {
    val context = LocalContext.current
    val currentLines by rememberUpdatedState(lines)
    val coverColor by rememberUpdatedState(
        remember(cover) { resolveCachedCoverThemePair(context, null, cover).darkColor.toArgb() }
    )
    LaunchedEffect(Unit) {
        PlaybackTimeTicker(
            { positionMs -> SystemLyricOutputs.update(context, currentLines, coverColor, positionMs, isPlayingProvider()) },
            positionProvider,
        )(this)
    }
    DisposableEffect(Unit) { onDispose { SystemLyricOutputs.clear() } }
}
