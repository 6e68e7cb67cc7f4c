package com.example.LyricBox.utils

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.io.FileNotFoundException

/**
 * Reads tags through the tag library (blocking: callers run it on IO). A path that cannot be read
 * directly is read through the MediaStore entry of mediaStoreId instead, copied to a temp file.
 */
object AudioMetadataReader {

    /**
     * Throws when neither the path nor the MediaStore entry can be read. Reading never changes the
     * file, so allowWriteBack (no caller sets it) has nothing to allow.
     */
    fun readMetadata(
        context: Context,
        filePath: String,
        mediaStoreId: Long = -1L,
        allowWriteBack: Boolean = false
    ): AudioMetadata = withTagFile(context, filePath, mediaStoreId) { tags ->
        AudioMetadata(
            title = tags.get("TITLE").orEmpty(),
            artist = tags.get("ARTIST").orEmpty(),
            album = tags.get("ALBUM").orEmpty(),
            albumArtist = tags.get("ALBUM_ARTIST").orEmpty(),
            year = tags.get("YEAR").orEmpty(),
            genre = tags.get("GENRE").orEmpty(),
            rating = tags.get("RATING").orEmpty(),
            comment = tags.get("COMMENT").orEmpty(),
            duration = tags.durationMs,
            cover = tags.cover
        )
    }

    /** The embedded lyrics, or null when there are none or the file cannot be read. */
    fun readLyrics(context: Context, path: String, mediaStoreId: Long): String? =
        readMetadataField(context, path, "LYRICS", mediaStoreId)

    /** Any field by name (a standard one such as "LYRICS", or a custom one such as "TTMLLYRIC"). */
    fun readMetadataField(context: Context, path: String, fieldName: String, mediaStoreId: Long): String? =
        runCatching { withTagFile(context, path, mediaStoreId) { it.get(fieldName) } }.getOrNull()

    /** The embedded cover bytes, or null. */
    fun readCover(context: Context, path: String, mediaStoreId: Long = -1L): ByteArray? =
        runCatching { withTagFile(context, path, mediaStoreId) { it.cover } }.getOrNull()

    internal fun <T> withTagFile(context: Context, path: String, mediaStoreId: Long, block: (AudioTagFile) -> T): T {
        val file = File(path)
        if (file.isFile && file.canRead()) {
            return block(AudioTagFile.open(file))
        }
        if (mediaStoreId <= 0L) throw FileNotFoundException(path)
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaStoreId)
        // The tag library picks the format from the extension, so the copy keeps the path's.
        val copy = File.createTempFile("tag-read-", ".${file.extension.ifEmpty { "mp3" }}", context.cacheDir)
        try {
            val input = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            return block(AudioTagFile.open(copy))
        } finally {
            copy.delete()
        }
    }
}
