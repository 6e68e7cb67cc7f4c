/*
 * Builds a public lyric export by passing the source audio path, title and artist from the
 * parameters with the content.
 */
package com.example.LyricBox

import android.content.Context

suspend fun exportLyricsResult(
    context: Context,
    parameters: LyricTimingScreenParameters,
    extension: String,
    content: String
): PublicLyricExportResult = exportLyricContentToPublicDownload(
    context,
    parameters.sourceAudioPath,
    parameters.sourceTitle,
    parameters.sourceArtist,
    extension,
    content
)
