/*
 * Returns the stored favorite paths as a Set, which drops duplicates.
 */
package com.example.LyricBox

import android.content.Context

suspend fun loadFavoriteSetAfter(context: Context) =
    LocalPlaylistStore.loadFavoritePaths(context).toSet()
