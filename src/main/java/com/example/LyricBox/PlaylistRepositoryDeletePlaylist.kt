/*
 * On the IO dispatcher, deletes a playlist's song rows and then its row; built-in favorites stay
 * untouched.
 */
package com.example.LyricBox

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 删除整个歌单。 */
suspend fun PlaylistRepository.deletePlaylist(playlistId: String): Unit = withContext(Dispatchers.IO) {
    // 内置收藏歌单不可删除
    if (playlistId == "favorites_builtin") return@withContext
    dao.deletePlaylistSongs(playlistId)
    dao.deletePlaylistById(playlistId)
}
