/*
 * Writes lyric text as a ttml file to public Downloads off the main thread, then shows a long
 * Toast with the saved path or an error.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportLyricsToDownloads(
    context: Context,
    selected: SongSearchResult,
    lyricsText: String
) {
    // The file write runs on the IO dispatcher, and the Toast is shown only after it returns.
    val exportResult = withContext(Dispatchers.IO) {
        // A missing title becomes an empty string, and artists are joined with a slash, so [A, B]
        // gives "A/B".
        exportVerbatimLyricContentToPublicDownload(
            context = context,
            title = selected.songInfo.title.orEmpty(),
            artists = selected.songInfo.artist.joinToString("/"),
            extension = "ttml",
            content = lyricsText
        )
    }
    Toast.makeText(
        context,
        if (exportResult.success) {
            context.getString(R.string.lyric_timing_export_success_with_path, exportResult.displayPath)
        } else {
            // A blank error message falls back to the generic failure string.
            exportResult.errorMessage.ifBlank { context.getString(R.string.lyric_timing_export_failed) }
        },
        Toast.LENGTH_LONG
    ).show()
}
