/*
 * Sort orders for years, each paired with the string resource naming it.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

internal enum class YearSortType(@param:StringRes val displayNameRes: Int) {
    YEAR(R.string.year_sort_year),
    SONG_COUNT(R.string.playlist_sort_song_count)
}
