/*
 * Draws a library cover by passing a LibraryCoverRequest to Coil's AsyncImage through the shared
 * loader from LibraryCoverImageLoader, optionally over a tinted placeholder icon. Requests are
 * built either from an AudioFile or from a custom image path. Each build packs a sourceStamp from
 * the source file's size and modification time, so a changed file yields a new cache key in
 * LibraryCoverKeyer.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import java.io.File

@Composable
fun LibraryCachedCoverImage(
    request: LibraryCoverRequest,
    tint: Color,
    placeholderRes: Int = android.R.drawable.ic_media_play,
    contentDescription: String? = null,
    showPlaceholder: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The ImageRequest is rebuilt only when request changes. Because LibraryCoverRequest is a data
    // class, a new instance with equal fields reuses the remembered request.
    val imageRequest = remember(request) {
        ImageRequest.Builder(context)
            .data(request)
            .build()
    }
    Box(
        modifier = modifier
            .padding(8.dp)
            .background(Color.Transparent),
        contentAlignment = Alignment.Center,
    ) {
        // The placeholder is drawn first, so the full-size, cropped AsyncImage paints over it once
        // loaded, unless the image has transparent areas.
        if (showPlaceholder) {
            Image(
                painter = painterResource(placeholderRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.55f),
                colorFilter = ColorFilter.tint(tint),
            )
        }
        AsyncImage(
            model = imageRequest,
            contentDescription = contentDescription,
            imageLoader = LibraryCoverImageLoader.get(context),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The stamp joins modification time and size, e.g. lastModified 1000 and fileSize 4096 give
 * "1000:4096". Editing the audio file changes the stamp and so the cache key.
 */
fun buildLibraryCoverRequest(audio: AudioFile): LibraryCoverRequest =
    LibraryCoverRequest(
        audioPath = audio.path,
        mediaStoreId = audio.mediaStoreId,
        coverCachePath = audio.coverCachePath,
        sourceStamp = "${audio.lastModified}:${audio.fileSize}",
    )

/**
 * audioPath is empty and mediaStoreId is -1L, so only the path and the stamp separate custom
 * covers in the key. File.length() and lastModified() return 0 for a missing file, so a file that
 * appears later gets a new stamp.
 */
fun buildLibraryCustomCoverRequest(path: String): LibraryCoverRequest {
    val file = File(path)
    return LibraryCoverRequest(
        audioPath = "",
        mediaStoreId = -1L,
        coverCachePath = path,
        sourceStamp = "${file.absolutePath}:${file.length()}:${file.lastModified()}",
    )
}
