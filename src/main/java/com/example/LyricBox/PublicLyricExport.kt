/*
 * Saves lyric text as a file under Download/LunaBeat. The two public functions build a base name
 * from artist and title and hand it to writePublicLyricFile. That function sanitizes the name,
 * then writes through MediaStore on Android 10 and later, or straight into the public Download
 * folder before that. Any exception along the way becomes a result with success false instead of
 * propagating.
 */
package com.example.LyricBox

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

private const val PUBLIC_LYRIC_EXPORT_DIR = "LunaBeat"

/** A file name without the characters file systems refuse (`\ / : * ? " < > |` and controls). */
fun sanitizeFileName(name: String): String =
    name.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_").trim().trimEnd('.')

/**
 * Writes lyric text to Download/LunaBeat/<artist - title>.<extension> (the audio file's name when
 * both are blank).
 */
suspend fun exportLyricContentToPublicDownload(
    context: Context,
    sourceAudioPath: String,
    sourceTitle: String,
    sourceArtist: String,
    extension: String,
    content: String,
): PublicLyricExportResult {
    // Blank parts are dropped after trimming: artist " " with title "Song" gives "Song". When both
    // are blank, the audio file's name without extension is used.
    val baseName = listOf(sourceArtist.trim(), sourceTitle.trim()).filter { it.isNotEmpty() }.joinToString(" - ")
        .ifEmpty { File(sourceAudioPath).nameWithoutExtension }
    return writePublicLyricFile(context, baseName, extension, content)
}

/** Writes lyric text found online to Download/LunaBeat/<artists - title>.<extension>. */
fun exportVerbatimLyricContentToPublicDownload(
    context: Context,
    title: String,
    artists: String,
    extension: String,
    content: String,
): PublicLyricExportResult {
    // There is no file-name fallback here. When both parts are blank the writer falls back to
    // "lyrics".
    val baseName = listOf(artists.trim(), title.trim()).filter { it.isNotEmpty() }.joinToString(" - ")
    return writePublicLyricFile(context, baseName, extension, content)
}

private fun writePublicLyricFile(
    context: Context,
    baseName: String,
    extension: String,
    content: String,
): PublicLyricExportResult = runCatching {
    // For example, "A/B" gives "A_B.lrc", while "..." sanitizes to empty and gives "lyrics.lrc".
    // This is a var because the name MediaStore actually stored is read back below.
    var fileName = "${sanitizeFileName(baseName).ifBlank { "lyrics" }}.$extension"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, when (extension) { "ttml" -> "application/ttml+xml"; "lrc" -> "application/lrc"; else -> "text/plain" })
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + PUBLIC_LYRIC_EXPORT_DIR)
            // The pending flag hides the entry from other apps until it is cleared after the
            // write.
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        // A null Uri from insert makes checkNotNull throw, which runCatching turns into a failed
        // result.
        val uri = checkNotNull(resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values))
        try {
            checkNotNull(resolver.openOutputStream(uri)).bufferedWriter().use { it.write(content) }
        } catch (e: Exception) {
            // On a failed write the half-made entry is deleted before rethrowing, so no empty
            // pending file is left behind.
            resolver.delete(uri, null, null)
            throw e
        }
        values.clear()
        values.put(MediaStore.Downloads.IS_PENDING, 0)
        resolver.update(uri, values, null, null)
        // MediaStore may store a different name than requested, so DISPLAY_NAME is read back to
        // make displayPath name the real file.
        resolver.query(uri, arrayOf(MediaStore.Downloads.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) fileName = cursor.getString(0) ?: fileName
        }
    } else {
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), PUBLIC_LYRIC_EXPORT_DIR)
        // The result of mkdirs is ignored; if the folder is missing, writeText throws and the
        // export fails.
        dir.mkdirs()
        File(dir, fileName).writeText(content)
    }
    PublicLyricExportResult(success = true, displayPath = "Download/$PUBLIC_LYRIC_EXPORT_DIR/$fileName")
}.getOrElse { error ->
    PublicLyricExportResult(success = false, errorMessage = error.message.orEmpty())
}
