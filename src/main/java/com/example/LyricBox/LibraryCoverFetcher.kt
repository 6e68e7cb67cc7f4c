/*
 * Supplies Coil with cover images for library requests. The fetcher builds a CoverArtRequest from
 * the request's path, MediaStore id and cache path, loads the raw bytes through CoverRepository,
 * and hands them to Coil as an in-memory source. The Factory creates one fetcher per
 * LibraryCoverRequest passed to an ImageLoader that has it registered.
 */
package com.example.LyricBox

import android.content.Context

import okio.Buffer

import coil3.decode.DataSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.ImageLoader
import coil3.decode.ImageSource
import coil3.request.Options
import coil3.fetch.SourceFetchResult

internal class LibraryCoverFetcher(
    private val context: Context,
    private val request: LibraryCoverRequest,
    private val options: Options
) : Fetcher {
    override suspend fun fetch(): FetchResult? {
        val coverBytes = CoverRepository.loadRawCoverBytes(
            context,
            CoverArtRequest(
                songKey = buildPlaybackCoverSongKey(request.audioPath, request.mediaStoreId, request.coverCachePath),
                audioPath = request.audioPath,
                mediaStoreId = request.mediaStoreId,
                coverCachePath = request.coverCachePath
            )
        ) ?: return null

        // Null or empty bytes both make fetch return null, so no image source is created.
        if (coverBytes.isEmpty()) {
            return null
        }

        val buffer = Buffer().apply {
            write(coverBytes)
        }
        // The wildcard MIME type names no concrete format, and the result reports DISK as its data
        // source.
        return SourceFetchResult(
            source = ImageSource(buffer, options.fileSystem, null),
            mimeType = "image/*",
            dataSource = DataSource.DISK
        )
    }

    class Factory(private val context: Context) : Fetcher.Factory<LibraryCoverRequest> {
        override fun create(data: LibraryCoverRequest, options: Options, imageLoader: ImageLoader): Fetcher {
            return LibraryCoverFetcher(context, data, options)
        }
    }
}
