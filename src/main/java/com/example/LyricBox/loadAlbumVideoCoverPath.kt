/*
 * Resolves an album's video cover path from its cover audio's path and the album name; without
 * cover audio, the path passed is null.
 */
package com.example.LyricBox

import android.content.Context

internal suspend fun loadAlbumVideoCoverPath(context: Context, detail: AlbumDetailInfo): String? {
    return getVideoCoverPath(context, detail.coverAudio?.path, detail.name)
}
