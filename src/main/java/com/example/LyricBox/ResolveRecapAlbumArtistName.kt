/*
 * Chooses the artist name for a recap cover, preferring the audio's album-artist tag, then the
 * fallback name, then the audio's display artist.
 */
package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.utils.AudioMetadataReader
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.resolveRecapAlbumArtistName(
    coverAudio: AudioFile?,
    fallbackArtistName: String,
    context: Context
): String {
    // Without cover audio the fallback is returned as is, even when it is blank.
    val audio = coverAudio ?: return fallbackArtistName
    return runCatching {
        val tags = AudioMetadataReader.readMetadata(
            context,
            audio.path,
            audio.mediaStoreId,
            false
        )
        tags.albumArtist.ifBlank { fallbackArtistName.ifBlank { audio.displayArtist } }
    }.getOrElse {
        // If reading the tags throws, the same order applies without the tag.
        fallbackArtistName.ifBlank { audio.displayArtist }
    }
}
