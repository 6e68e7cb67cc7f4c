/*
 * Lists quick-access library entries, each bound to its title string resource; preferences store
 * them by constant name.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

enum class MusicLibraryQuickAccess(@param:StringRes val titleRes: Int) {
    ARTISTS(R.string.artists_title),
    PLAYLISTS(R.string.playlist_title),
    FOLDERS(R.string.folder_title),
    GENRES(R.string.genre_title),
    YEARS(R.string.year_title),
    MUSIC_RECAP(R.string.music_recap_title)
}
