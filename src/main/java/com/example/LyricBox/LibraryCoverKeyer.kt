/*
 * Builds Coil's cache key from every LibraryCoverRequest field, so a change to any field,
 * sourceStamp included, misses older entries.
 */
package com.example.LyricBox

import coil3.key.Keyer
import coil3.request.Options

internal class LibraryCoverKeyer : Keyer<LibraryCoverRequest> {
    override fun key(data: LibraryCoverRequest, options: Options): String =
        "music-library-cover:${data.audioPath}:${data.mediaStoreId}:${data.coverCachePath}:${data.sourceStamp}"
}
