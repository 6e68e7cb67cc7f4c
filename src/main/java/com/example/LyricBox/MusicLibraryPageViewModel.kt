/*
 * Caches library page data in thread-safe maps keyed by String, retained across configuration
 * changes along with the ViewModel. onCleared empties every map when the ViewModel is destroyed.
 */
package com.example.LyricBox

import androidx.lifecycle.ViewModel
import java.util.concurrent.ConcurrentHashMap

class MusicLibraryPageViewModel : ViewModel() {
    val artistLists = ConcurrentHashMap<String, List<ArtistInfo>>()
    val artistDetails = ConcurrentHashMap<String, ArtistDetailInfo>()
    val albumDetails = ConcurrentHashMap<String, AlbumDetailInfo>()
    val folderLists = ConcurrentHashMap<String, List<FolderSummary>>()
    val genreLists = ConcurrentHashMap<String, List<GenreSummary>>()
    val yearLists = ConcurrentHashMap<String, List<YearSummary>>()
    val playlistLists = ConcurrentHashMap<String, MusicLibraryPlaylistPageSnapshot>()

    /**
     * Declaring the override public widens onCleared's protected visibility, so code outside the
     * lifecycle can trigger the same clearing.
     */
    public override fun onCleared() {
        artistLists.clear()
        artistDetails.clear()
        albumDetails.clear()
        folderLists.clear()
        genreLists.clear()
        yearLists.clear()
        playlistLists.clear()
    }
}
