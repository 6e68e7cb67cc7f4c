/*
 * Reports, on the IO dispatcher, whether the preview song's audio path is among the stored
 * favourite paths.
 */
package com.example.LyricBox

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun isPreviewSongFavorite(
    context: Context,
    state: PreviewSongInfoStateHolder
): Boolean = withContext(Dispatchers.IO) {
    LocalPlaylistStore.loadFavoritePaths(context).contains(state.audio.path)
}
