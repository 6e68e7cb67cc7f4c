/*
 * Builds year summaries from the audio files with the current year sort type and order. Both
 * states are read once at call time, so later changes need another call.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState

internal fun loadYearSummaries(
    context: Context,
    audioFiles: List<AudioFile>,
    yearSortType: MutableState<YearSortType>,
    sortOrder: MutableState<SortOrder>,
): List<YearSummary> = buildYearSummaries(
    context = context,
    audioFiles = audioFiles,
    sortType = yearSortType.value,
    sortOrder = sortOrder.value,
)
