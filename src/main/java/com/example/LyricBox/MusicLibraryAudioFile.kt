/*
 * Holds one audio track's tags and file facts as an immutable value, and gives display strings
 * with fallbacks: empty artist or album become the stored placeholder texts, and an empty title
 * becomes the file name.
 */
package com.example.LyricBox

import java.io.File

data class MusicLibraryAudioFile(
    val path: String,
    val title: String,
    val artist: String,
    val album: String,
    val rating: String = "",
    val duration: Long,
    val fileSize: Long,
    val lastModified: Long = 0L,
    val addedTime: Long = System.currentTimeMillis(),
    val coverCachePath: String? = null,
    val year: String = "",
    val genre: String = "",
    val mediaStoreId: Long = -1L,
    val unknownArtistText: String = "Unknown Artist",
    val unknownAlbumText: String = "Unknown Album"
) {
    /**
     * 返回可顯示的專輯資訊。
     * 若原始標籤為空，則改用 unknownAlbumText。
     */
    fun getDisplayAlbum(): String = if (album.isNotEmpty()) album else unknownAlbumText

    /**
     * 返回可顯示的藝人資訊。
     * 若原始標籤為空，則改用 unknownArtistText。
     */
    fun getDisplayArtist(): String = if (artist.isNotEmpty()) artist else unknownArtistText

    /**
     * 返回可顯示的標題。若標題為空，回退使用檔名主體。
     */
    fun getDisplayTitle(): String {
        // Path /music/song.mp3 with an empty title gives song; a title of only spaces is kept,
        // since only emptiness is tested.
        return if (title.isNotEmpty()) title else File(path).nameWithoutExtension
    }
}
