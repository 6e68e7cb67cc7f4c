/*
 * Loads the last 30 days of playback statistics once and lists them on a developer page. The
 * loaded pair starts as null, and until both loads finish only the back button and the title show.
 * The daily totals come from loadRecentDaily, and the song, artist and album sections come from
 * loadRangeData over a 30-day millisecond window.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

private const val DEBUG_RECENT_DAYS = 30

/** Developer page: the recent daily totals and the songs, artists and albums played in the last 30 days. */
@Composable
fun PlaybackStatsDebugScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // produceState runs its block once when the screen enters composition. Both manager loads
    // flush buffered listening first, so time recorded only in memory shows up too.
    val data by produceState<Pair<List<DailyPlaybackStats>, PlaybackStatsRangeData>?>(null) {
        val manager = playbackStatsManagerOf(context)
        val now = System.currentTimeMillis()
        // The window is 30 × 24 × 3_600_000 = 2_592_000_000 ms, which exceeds Int.MAX_VALUE, so
        // the 24L keeps the product a Long.
        value = manager.loadRecentDaily(DEBUG_RECENT_DAYS) to
            manager.loadRangeData(now - DEBUG_RECENT_DAYS * 24L * 3_600_000L, now)
    }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onBack) { Text("返回") }
        Text("播放统计详情", style = MaterialTheme.typography.titleLarge)
        // While loading, this returns from the Column before the list is shown.
        val (daily, range) = data ?: return@Column
        LazyColumn {
            item { Text("每日播放时长", style = MaterialTheme.typography.titleMedium) }
            // Integer division drops the remainder, so 90_999 ms shows as 90 秒.
            items(daily) { Text("${it.date}  ${it.totalDurationMs / 1000} 秒") }
            item { Text("歌曲", style = MaterialTheme.typography.titleMedium) }
            // These durations and counts are all-time totals of the entries last played in the
            // window, not their time within it.
            items(range.songs) { Text("${it.title} - ${it.artist}  ${it.totalDurationMs / 1000} 秒 · ${it.playCount} 次") }
            item { Text("歌手", style = MaterialTheme.typography.titleMedium) }
            items(range.artists) { Text("${it.artistName}  ${it.totalDurationMs / 1000} 秒 · ${it.playCount} 次") }
            item { Text("专辑", style = MaterialTheme.typography.titleMedium) }
            items(range.albums) { Text("${it.albumName} - ${it.artistName}  ${it.totalDurationMs / 1000} 秒 · ${it.playCount} 次") }
        }
    }
}
