package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

private suspend fun loadOriginalCoverBitmap(
    context: Context,
    requestCoverKey: String,
    sourceAudioPath: String,
    sourceMediaStoreId: Long
): Bitmap? {
    // No fallback path is passed, so the request relies on the audio source and the MediaStore id.
    return CoverRepository.loadBitmap(
        context = context,
        request = CoverArtRequest(
            songKey = requestCoverKey,
            audioPath = sourceAudioPath,
            mediaStoreId = sourceMediaStoreId,
            coverCachePath = null,
            null
        ),
        profile = CoverImageProfile.PREVIEW_ORIGINAL
    )
}

/**
 * The immersive cover display (`COVER_DISPLAY_IMMERSIVE`) of the portrait preview: the cover at
 * full size across the top of the page, fading into [backgroundColor]; nothing while not [enabled]
 * or before [coverKey] (the shown cover's source key) is known.
 */
@Composable
internal fun rememberImmersivePreviewCover(
    enabled: Boolean,
    coverKey: String?,
    sourceAudioPath: String,
    mediaStoreId: Long,
    backgroundColor: Color,
): Modifier {
    val context = LocalContext.current
    val cover by produceState<Bitmap?>(null, enabled, coverKey, sourceAudioPath, mediaStoreId) {
        value = if (enabled && coverKey != null) loadOriginalCoverBitmap(context, coverKey, sourceAudioPath, mediaStoreId) else null
    }
    val image = cover?.asImageBitmap() ?: return Modifier
    return Modifier.drawBehind {
        // A square as wide as the page, cropped from the cover's centre.
        val side = minOf(image.width, image.height)
        drawImage(
            image,
            srcOffset = IntOffset((image.width - side) / 2, (image.height - side) / 2),
            srcSize = IntSize(side, side),
            dstSize = IntSize(size.width.toInt(), size.width.toInt()),
        )
        drawRect(
            Brush.verticalGradient(listOf(Color.Transparent, backgroundColor), startY = size.width * 0.5f, endY = size.width),
            topLeft = Offset(0f, size.width * 0.5f),
            size = Size(size.width, size.width * 0.5f),
        )
    }
}
