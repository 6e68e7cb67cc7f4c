/*
 * Lists the fields a song list can be sorted by, each with a string resource for its label.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

enum class SortType(@StringRes val displayNameRes: Int) {
    /**
     * FILE_NAME uses the library's title field label rather than a label of its own.
     */
    FILE_NAME(R.string.ml_music_library_field_title),
    MODIFY_TIME(R.string.sort_modify_time),
    ADD_TIME(R.string.sort_add_time),
    YEAR(R.string.sort_year),
    ALBUM(R.string.ml_music_library_field_album),
    ARTIST(R.string.ml_music_library_field_artist)
}
