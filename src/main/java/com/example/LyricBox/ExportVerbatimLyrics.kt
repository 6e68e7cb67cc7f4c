/*
 * Writes lyrics text to the public download area on the IO dispatcher. It then stores a result
 * message and sets a flag so the UI shows a result dialog.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportVerbatimLyricsAndShowResult (
    song: SongSearchResult,
    context: Context,
    lyricsText: String,
    exportResultMessage: MutableState<String>,
    showExportResultDialog: MutableState<Boolean>
) {
    // The file extension depends on whether the lyrics result's source uses raw TTML lyrics: .ttml
    // if so, otherwise .lrc.
    val extension = if (song.lyricsResult?.source.usesRawTtmlLyrics()) "ttml" else "lrc"
    val exportResult = withContext(Dispatchers.IO) {
        exportVerbatimLyricContentToPublicDownload(
            context = context,
            title = song.songInfo.title.orEmpty(),
            artists = song.songInfo.artist.joinToString("/"),
            extension = extension,
            content = lyricsText
        )
    }
    exportResultMessage.value = if (exportResult.success) {
        context.getString(R.string.lyric_timing_export_success_with_path, exportResult.displayPath)
    } else {
        // A blank error message falls back to the generic failure string.
        exportResult.errorMessage.ifBlank {
            context.getString(R.string.lyric_timing_export_failed)
        }
    }
    // The flag is set only after the message, so the dialog opens with its text already filled in.
    showExportResultDialog.value = true
}
