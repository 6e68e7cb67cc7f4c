/*
 * Loads album detail info by passing every argument unchanged to buildAlbumDetailInfo and
 * returning its result.
 */
package com.example.LyricBox

import android.content.Context

internal fun loadAlbumDetailInfo(
    context: Context,
    audioFiles: List<AudioFile>,
    albumName: String,
    albumArtist: String
): AlbumDetailInfo {
    return buildAlbumDetailInfo(
        context,
        audioFiles,
        albumName,
        albumArtist
    )
}
