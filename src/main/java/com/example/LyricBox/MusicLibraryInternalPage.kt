package com.example.LyricBox

/** The page shown inside the library screen (NONE: the song list); quick-access tiles open them. */
enum class MusicLibraryInternalPage {
    NONE,
    ARTISTS,
    ARTIST_DETAIL,
    ALBUM_DETAIL,
    PLAYLISTS,
    PLAYLIST_DETAIL,
    FOLDERS,
    FOLDER_DETAIL,
    GENRES,
    GENRE_DETAIL,
    YEARS,
    YEAR_DETAIL,
    MUSIC_RECAP
}
