/*
 * Watches the shared playback controller in a loop and copies its current track into the preview's
 * Compose states, starting a background lyric load whenever a new track shows up. Three locals
 * carry state across ticks: observedAudioPath is the track whose lyrics are shown,
 * lastIntakeAudioPath is a track whose load is still running, and pendingJob is that load. A new
 * path resets the playback-related states, sets the loading flag and launches the load. If the
 * controller is back on the shown path but the preview's source path differs, only the metadata
 * and playback flags are refreshed. The loop ends only when the controller becomes null.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

// Polls the shared playback controller every 80 ms and follows track changes made outside the preview.
private suspend fun LyricPreviewActivity.onCreate16(scope: CoroutineScope, previewLyricLinesState: MutableState<List<NewPreviewLyricLine>>, previewAudioPathState: MutableState<String?>, previewSourceAudioPathState: MutableState<String?>, previewMediaStoreIdState: MutableLongState, previewTitleState: MutableState<String>, previewArtistState: MutableState<String>, previewLyricsLoadingState: MutableState<Boolean>, companionAudioPathState: MutableState<String?>, previewCreatorsState: MutableState<List<String>>, previewParsedLyricLinesState: MutableState<List<LyricLine>>, previewDesktopPureTextLinesState: MutableState<List<PlainTextLyricLine>>) {
    // Takes the current preview path only when lyrics are already shown, so an empty preview
    // treats the controller's first track as a switch and loads lyrics for it.
    var observedAudioPath = if (previewLyricLinesState.value.isNotEmpty()) previewAudioPathState.value else null
    // Holds a path while its load runs, so later ticks that report the same path do not start the
    // load again.
    var lastIntakeAudioPath: String? = null
    var pendingJob: Job? = null

    while (true) {
        val controller = sharedPlaybackController
        // This is the loop's only exit; cancelling here keeps a late load from writing states
        // after polling has stopped.
        if (controller == null) {
            pendingJob?.cancel(null)
            return
        }
        if (controller.isReady) {
            controller.refreshProgress()
            val currentAudioPath = controller.currentAudioPath
            // Example: observed is "a.mp3" and the controller reports "b.mp3" with nothing in
            // flight, so this is a switch. On the next tick "b.mp3" equals lastIntakeAudioPath, so
            // nothing happens until the load sets observedAudioPath.
            val shouldSwitchAudio =
                !currentAudioPath.isNullOrBlank() &&
                    currentAudioPath != observedAudioPath &&
                    currentAudioPath != lastIntakeAudioPath
            // True when the shown track is playing again but previewSourceAudioPathState points
            // elsewhere; the lyrics are kept as they are.
            val shouldRefreshSameAudio =
                !currentAudioPath.isNullOrBlank() &&
                    currentAudioPath == observedAudioPath &&
                    currentAudioPath != lastIntakeAudioPath &&
                    currentAudioPath != previewSourceAudioPathState.value

            when {
                shouldSwitchAudio -> {
                    val audioPath = currentAudioPath.orEmpty()
                    // Read into a local so the launched load uses this tick's id even if the
                    // controller moves on before it runs.
                    val currentMediaStoreId = controller.currentMediaStoreId
                    // Cancels an older load so its result cannot overwrite the new track's lyrics.
                    pendingJob?.cancel(null)
                    lastIntakeAudioPath = audioPath
                    previewAudioPathState.value = audioPath
                    previewSourceAudioPathState.value = audioPath
                    previewMediaStoreIdState.longValue = currentMediaStoreId
                    previewTitleState.value = controller.currentTitle.ifBlank { titleFromPath(audioPath) }
                    previewArtistState.value = controller.currentArtist.ifBlank { "\u672a\u77e5\u827a\u672f\u5bb6" }
                    previewLyricsLoadingState.value = true
                    stopMdxPlayback(false)
                    setCompanionModeEnabled(false)
                    companionAudioPathState.value = null
                    currentPlaybackPosition = controller.realtimePositionMs()
                    setPlaybackCompleted(false)
                    pendingJob = scope.launch {
                        // Read before the suspending loads. The results are dropped only when this
                        // flag was true at launch and has become false by the time they return.
                        val enteredViaInternalBrowser = hasEnteredViaInternalBrowser
                        // Both loads finish before a choice is made; non-empty results from this
                        // first load win over the parsed lyrics.
                        val juanLyrics = loadLocalJuanLyricsForLanPlayback(audioPath)
                        val parsedLyrics = parseLocalAudioLyricsForLanPlayback(
                            audioPath = audioPath,
                            mediaStoreId = currentMediaStoreId.takeIf { it > 0L },
                            fallbackTitle = previewTitleState.value.ifBlank { titleFromPath(audioPath) },
                        )
                        if (!enteredViaInternalBrowser || hasEnteredViaInternalBrowser) {
                            // Marks the path as shown and clears the in-flight marker, so the
                            // switch test stays false for it on later ticks.
                            observedAudioPath = audioPath
                            lastIntakeAudioPath = null
                            previewCreatorsState.value = emptyList()
                            if (juanLyrics.isNotEmpty()) {
                                previewParsedLyricLinesState.value = juanLyrics
                                previewDesktopPureTextLinesState.value = emptyList()
                                previewLyricLinesState.value = juanLyrics.mapIndexed { index, line ->
                                    NewPreviewLyricLine(
                                        id = -(index + 1),
                                        timeMs = line.timeMs,
                                        text = line.text,
                                    )
                                }
                            } else {
                                previewParsedLyricLinesState.value = parsedLyrics.lines
                                previewDesktopPureTextLinesState.value = parsedLyrics.plainTextLines
                                // Blank lines are dropped, but ids still come from the original
                                // index, so kept lines at indices 0 and 2 get ids -1 and -3.
                                val placeholders = parsedLyrics.plainTextLines.mapIndexedNotNull { index, line ->
                                    val text = line.text.trim()
                                    if (text.isBlank()) {
                                        null
                                    } else {
                                        NewPreviewLyricLine(
                                            id = -(index + 1),
                                            timeMs = line.timeMs,
                                            text = text,
                                        )
                                    }
                                }
                                // With no usable lines, the list empties, so no earlier track's lyrics stay on screen.
                                previewLyricLinesState.value = placeholders
                            }
                            previewLyricsLoadingState.value = false
                        }
                    }
                }

                shouldRefreshSameAudio -> {
                    val audioPath = currentAudioPath.orEmpty()
                    pendingJob?.cancel(null)
                    // The load for any path was just cancelled, so no path is still in flight.
                    lastIntakeAudioPath = null
                    previewAudioPathState.value = audioPath
                    previewSourceAudioPathState.value = audioPath
                    previewMediaStoreIdState.longValue = controller.currentMediaStoreId
                    previewTitleState.value = controller.currentTitle.ifBlank { titleFromPath(audioPath) }
                    previewArtistState.value = controller.currentArtist.ifBlank { "\u672a\u77e5\u827a\u672f\u5bb6" }
                    // Lyrics for this path are already on screen, so the loading flag is cleared
                    // rather than set.
                    previewLyricsLoadingState.value = false
                    stopMdxPlayback(false)
                    setCompanionModeEnabled(false)
                    companionAudioPathState.value = null
                    currentPlaybackPosition = controller.realtimePositionMs()
                    setPlaybackCompleted(false)
                }
            }
        }
        delay(80L)
    }
}
