/*
 * Builds folder summaries by passing the context and audio file list unchanged to
 * buildFolderSummaries.
 */
package com.example.LyricBox

import android.content.Context

fun loadFolderSummaries(
    context: Context,
    audioFiles: List<AudioFile>
): List<FolderSummary> = buildFolderSummaries(context, audioFiles)
