/*
 * Lists the two genre sort orders, each tied to a string resource for its label.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

internal enum class GenreSortType(@StringRes val displayNameRes: Int) {
    NAME(R.string.playlist_sort_name),
    SONG_COUNT(R.string.playlist_sort_song_count)
}
