/*
 * Inserts interlude lines into a lyric list and publishes the result and two progress flags
 * through Compose state owned by the caller. Without deferral it processes at once. With deferral
 * it does nothing once completion is recorded, and it empties the output until the caller allows
 * the work. After that it waits for frames and a pause, then processes off the main thread.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun deferredLyricLinesProcessing(
    deferInitialProcessing: Boolean,
    lyricLines: List<NewPreviewLyricLine>,
    allowInitialProcessingNow: Boolean,
    isDeferringInitialLyricProcessing: MutableState<Boolean>,
    processedLyricLines: MutableState<List<NewPreviewLyricLine>>,
    hasCompletedInitialLyricProcessing: MutableState<Boolean>
) {
        if (!deferInitialProcessing) {
        isDeferringInitialLyricProcessing.value = false
        processedLyricLines.value = detectAndInsertInterludeLines(lyricLines)
        hasCompletedInitialLyricProcessing.value = true
        return
    }
    if (hasCompletedInitialLyricProcessing.value) {
        isDeferringInitialLyricProcessing.value = false
        return
    }
    if (!allowInitialProcessingNow) {
        isDeferringInitialLyricProcessing.value = true
        processedLyricLines.value = emptyList()
        return
    }
    isDeferringInitialLyricProcessing.value = true

    // Wait two frames and a short pause before running the heavy processing.
            withFrameNanos { }
    withFrameNanos { }
    kotlinx.coroutines.delay(320L)
    // The output is stored before the flags change, so a reader that sees completion also sees the
    // new lines.
    val processed = withContext(Dispatchers.Default) {
        detectAndInsertInterludeLines(lyricLines)
    }
    processedLyricLines.value = processed
    isDeferringInitialLyricProcessing.value = false
    hasCompletedInitialLyricProcessing.value = true
}
