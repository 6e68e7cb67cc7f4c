/*
 * Pairs the month choices with a selected year and month; both required.
 */
package com.example.LyricBox

data class MusicRecapMenuState(
    val availableMonths: List<PlaybackMonth> = emptyList(),
    val selectedYear: Int,
    val selectedMonth: Int,
)
