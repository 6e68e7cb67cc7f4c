package com.example.LyricBox

import android.content.Context
import android.content.Intent
import com.example.LyricBox.utils.AudioMetadataReader

/** The editors the library hands a song to (the timing and metadata editors' activities). */
internal const val LYRIC_TIMING_ACTIVITY_CLASS = "com.example.LyricBox.LyricTimingActivity"
internal const val SONG_METADATA_EDIT_ACTIVITY_CLASS = "com.example.LyricBox.SongMetadataEditActivity"

/** Codes of the timing editor's lyricsFormat extra (0: no lyrics given). */
internal const val TIMING_LYRICS_FORMAT_LRC = 1
internal const val TIMING_LYRICS_FORMAT_TTML = 2

/** The lyric timing editor for this song, with lyrics to start from when given. */
internal fun buildLyricTimingIntent(
    context: Context,
    audio: AudioFile,
    lyricsContent: String = "",
    lyricsFormat: Int = 0
): Intent = Intent().setClassName(context, LYRIC_TIMING_ACTIVITY_CLASS)
    .putExtra("sourceAudioPath", audio.path)
    .putExtra("sourceMediaStoreId", audio.mediaStoreId)
    .putExtra("sourceTitle", audio.getDisplayTitle())
    .putExtra("sourceArtist", audio.artist)
    .putExtra("sourceFromMusicLibrary", true)
    .putExtra("lyricsContent", lyricsContent)
    .putExtra("lyricsFormat", lyricsFormat)

/** The tag editor for this one song. */
internal fun buildSongMetadataEditIntent(context: Context, audio: AudioFile): Intent =
    Intent().setClassName(context, SONG_METADATA_EDIT_ACTIVITY_CLASS)
        .putExtra("audioPath", audio.path)
        .putExtra("mediaStoreId", audio.mediaStoreId)
        .putExtra("isBatchEdit", false)

/** The tag editor in batch mode over these songs (extras `isBatchEdit`, `selectedPaths`). */
internal fun buildBatchMetadataEditIntent(context: Context, audios: List<AudioFile>): Intent =
    Intent().setClassName(context, SONG_METADATA_EDIT_ACTIVITY_CLASS)
        .putExtra("isBatchEdit", true)
        .putStringArrayListExtra("selectedPaths", ArrayList(audios.map { it.path }))

/** Lyrics embedded in a song, as one source the timing editor can start from. */
internal data class EmbeddedLyricsSource(val labelRes: Int, val content: String, val format: Int)

/** The song's embedded TTML and standard lyrics, those present (blocking: call it on IO). */
internal fun detectEmbeddedLyricsSources(context: Context, audio: AudioFile): List<EmbeddedLyricsSource> =
    listOfNotNull(
        AudioMetadataReader.readMetadataField(context, audio.path, "TTMLLYRIC", audio.mediaStoreId)
            ?.takeIf { it.isNotBlank() }
            ?.let { EmbeddedLyricsSource(R.string.lyric_timing_embedded_ttml_lyrics, it, TIMING_LYRICS_FORMAT_TTML) },
        AudioMetadataReader.readLyrics(context, audio.path, audio.mediaStoreId)
            ?.takeIf { it.isNotBlank() }
            ?.let { EmbeddedLyricsSource(R.string.lyric_timing_embedded_lyrics, it, TIMING_LYRICS_FORMAT_LRC) }
    )
