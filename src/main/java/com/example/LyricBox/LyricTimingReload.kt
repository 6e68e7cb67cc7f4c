package com.example.LyricBox

import kotlinx.coroutines.delay

/**
 * Waits briefly, then reloads the preview data with the returned lyrics.
 */
internal suspend fun reloadPreviewAfterDelay(
    onHardReloadPreviewData: (String) -> Unit,
    returnedLyrics: String
) {
    // If cancelled during this pause, the reload never happens.
    delay(350L)
    onHardReloadPreviewData(returnedLyrics)
}
