/*
 * Groups seven lists of pending daily, song, artist and album records into one value.
 */
package com.example.LyricBox

internal data class PendingSnapshot(
    val daily: List<PendingDaily>,
    val dailySongs: List<PendingDailySong>,
    val dailyArtists: List<PendingDailyArtist>,
    val dailyAlbums: List<PendingDailyAlbum>,
    val songs: List<PendingSong>,
    val artists: List<PendingArtist>,
    val albums: List<PendingAlbum>,
) {
    /**
     * True only when all seven lists are empty; one record anywhere makes it false.
     */
    val isEmpty: Boolean
        get() = daily.isEmpty() &&
            dailySongs.isEmpty() &&
            dailyArtists.isEmpty() &&
            dailyAlbums.isEmpty() &&
            songs.isEmpty() &&
            artists.isEmpty() &&
            albums.isEmpty()
}
