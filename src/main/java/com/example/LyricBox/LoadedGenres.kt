/*
 * Builds genre summaries by passing the context, audio files, sort type and sort order unchanged
 * to buildGenreSummaries.
 */
package com.example.LyricBox

import android.content.Context

internal fun loadGenreSummaries(
    context: Context,
    audioFiles: List<AudioFile>,
    sortType: GenreSortType,
    sortOrder: SortOrder
): List<GenreSummary> = buildGenreSummaries(context, audioFiles, sortType, sortOrder)
