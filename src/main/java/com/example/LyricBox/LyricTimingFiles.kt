package com.example.LyricBox

import android.content.Context
import android.net.Uri
import java.io.File

/** Tells the library and the preview that the lyrics of this audio changed (they read them again). */
fun notifyTimingSourceLyricsUpdated(sourceAudioPath: String) {
    if (sourceAudioPath.isNotBlank()) AudioMetadataUpdates.publish(sourceAudioPath, AudioMetadataUpdateKind.TAGS)
}

/** Where a lyric file goes when the audio's folder cannot be written. */
internal fun timingFallbackLyricsDir(context: Context): File =
    File(context.getExternalFilesDir(null) ?: context.filesDir, "lyrics")

/** Saves TTML as <audio name>.ttml beside the audio (see [saveLyricsFileResult]). */
fun saveTtmlToFileResult(audioPath: String, content: String, context: Context, mediaStoreId: Long): TtmlSaveResult =
    saveLyricsFileResult(audioPath, content, "ttml", context)

/**
 * Writes content as <audio name>.<extension> beside the audio; where that folder cannot be written,
 * into the app's fallback folder (redirectedToFallbackDir).
 */
internal fun saveLyricsFileResult(audioPath: String, content: String, extension: String, context: Context): TtmlSaveResult {
    if (audioPath.isBlank()) {
        return TtmlSaveResult(success = false, errorMessage = context.getString(R.string.lyric_timing_please_import_audio_first))
    }
    val audio = File(audioPath)
    val name = "${audio.nameWithoutExtension}.$extension"
    val target = File(audio.parentFile, name)
    runCatching { target.writeText(content) }.onSuccess {
        return TtmlSaveResult(success = true, savedPath = target.path)
    }
    return runCatching {
        val fallback = File(timingFallbackLyricsDir(context).apply { mkdirs() }, name)
        fallback.writeText(content)
        TtmlSaveResult(success = true, savedPath = fallback.path, redirectedToFallbackDir = true)
    }.getOrElse { TtmlSaveResult(success = false, errorMessage = it.message.orEmpty()) }
}

/** Lyric export to a location of the user's other than Downloads. */
object LyricExportUtils {
    /**
     * Writes each (content, extension) as <audio name>.<extension> beside the original file, or in
     * the fallback folder where that cannot be written; one result per item.
     */
    fun exportTextContentsToCustomLocationResults(
        contents: List<Pair<String, String>>,
        context: Context,
        originalFilePath: String,
        originalMediaUri: Uri?
    ): List<PublicLyricExportResult> = contents.map { (content, extension) ->
        val result = saveLyricsFileResult(originalFilePath, content, extension, context)
        PublicLyricExportResult(result.success, result.savedPath, result.errorMessage)
    }
}

/**
 * The lyrics found for an audio: embedded TTMLLYRIC and LYRICS, and same-name .ttml / .lrc files
 * beside it (blocking: call it on IO).
 */
internal suspend fun Context.buildTimingLyricCandidates(path: String, mediaStoreId: Long): List<TimingLyricCandidate> {
    val (lyrics, ttml) = readLyricsAndTtml(this, path, mediaStoreId)
    val audio = File(path)
    val sibling = { ext: String -> File(audio.parentFile, "${audio.nameWithoutExtension}.$ext").takeIf { it.isFile } }
    return listOfNotNull(
        ttml.takeIf { it.isNotBlank() }?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_embedded_ttml_lyrics), it, TIMING_LYRICS_FORMAT_TTML)
        },
        lyrics.takeIf { it.isNotBlank() }?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_embedded_lyrics), it, TIMING_LYRICS_FORMAT_LRC)
        },
        sibling("ttml")?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_external_ttml_file), it.readText(), TIMING_LYRICS_FORMAT_TTML, it.path)
        },
        sibling("lrc")?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_external_lrc_file), it.readText(), TIMING_LYRICS_FORMAT_LRC, it.path)
        },
    )
}
