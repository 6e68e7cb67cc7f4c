/*
 * Lists three song sort orders, each tied to a string resource for its label.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

internal enum class CollectionSongSortType(
    @StringRes val displayNameRes: Int,
) {
    NAME(R.string.playlist_detail_sort_name),
    ADD_TIME(R.string.playlist_detail_sort_add_time),
    YEAR(R.string.playlist_detail_sort_year),
}
