package com.example.LyricBox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect

/**
 * Hands the sung [line] (with its translation) to the notification's lyric while [playing]; the
 * lyric clears when playback stops, between lines (interludes) and when the preview closes.
 */
@Composable
internal fun PreviewLyricTickerFeed(line: NewPreviewLyricLine?, playing: Boolean) {
    LaunchedEffect(line, playing) {
        if (playing && line != null && !line.isInterlude) {
            PlaybackTickerState.update(line.words.joinToString("") { it.text }, line.translation)
        } else {
            PlaybackTickerState.clear()
        }
    }
    DisposableEffect(Unit) { onDispose { PlaybackTickerState.clear() } }
}
