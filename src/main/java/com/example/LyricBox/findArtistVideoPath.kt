/*
 * Looks up an artist's video file by name and returns its absolute path, or null when no file is
 * found.
 */
package com.example.LyricBox

internal suspend fun findArtistVideoPath(detail: ArtistDetailInfo): String? {
    return findArtistVideoFile(detail.name)?.absolutePath
}
