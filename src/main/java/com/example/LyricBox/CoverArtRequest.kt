/*
 * Describes a song's cover art source by key, with optional path, media-store id, cache path or
 * bytes.
 */
package com.example.LyricBox

internal data class CoverArtRequest(
    val songKey: String,
    val audioPath: String?,
    val mediaStoreId: Long = -1L,
    val coverCachePath: String? = null,
    val artworkData: ByteArray? = null,
)
