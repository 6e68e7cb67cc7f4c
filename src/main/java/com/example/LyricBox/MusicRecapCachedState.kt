/*
 * Immutable snapshot of a monthly recap view: month choices, the selection, loaded data, a loading
 * flag and scroll and page positions.
 */
package com.example.LyricBox

/**
 * Defaults give an empty state with no month selected.
 */
data class MusicRecapCachedState(
    val availableMonths: List<PlaybackMonth> = emptyList(),
    val selectedYear: Int? = null,
    val selectedMonth: Int? = null,
    val recapData: MonthlyPlaybackRecapData? = null,
    val loading: Boolean = false,
    val verticalScrollOffset: Int = 0,
    val artistPage: Int = 0,
    val songPage: Int = 0,
    val albumFirstVisibleItemIndex: Int = 0,
    val albumFirstVisibleItemScrollOffset: Int = 0,
)
