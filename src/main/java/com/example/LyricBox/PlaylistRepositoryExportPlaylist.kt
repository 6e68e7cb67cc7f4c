/*
 * Exports songs as a playlist file in Downloads/LunaBeat via MediaStore on the IO dispatcher:
 * insert a pending entry, write, publish, then read back the stored name.
 */
package com.example.LyricBox

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 导出歌单到 Downloads/LunaBeat；返回导出的文件与跳过数量。 */
suspend fun PlaylistRepository.exportPlaylist(
    context: Context,
    playlistName: String,
    songs: List<AudioFile>,
    format: PlaylistExportFormat
): PlaylistExportResult = withContext(Dispatchers.IO) {
    val validSongs = songs.filter { it.path.isNotBlank() && File(it.path).exists() }
    // Example: 5 songs, 2 with blank or missing paths, gives skippedCount 2.
    val skippedCount = songs.size - validSongs.size

    val resolver = context.contentResolver
    // An empty sanitized name becomes playlist.
    val safeName = sanitizeFileName(playlistName).ifBlank { "playlist" }
    val fileName = "$safeName.${format.extension}"

    val values = ContentValues().apply {
        put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        put(MediaStore.Downloads.MIME_TYPE, format.mimeType)
        put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/LunaBeat")
        // Pending keeps the entry hidden from other apps until the write finishes and it is
        // cleared below.
        put(MediaStore.Downloads.IS_PENDING, 1)
    }

    val uri = checkNotNull(resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values))
    try {
        resolver.openOutputStream(uri)?.bufferedWriter().use { writer ->
            requireNotNull(writer)
            writer.write(buildExportContent(validSongs, format))
            writer.flush()
        }
    } catch (e: Exception) {
        // Removes the half-written entry, then rethrows so the caller sees the failure.
        resolver.delete(uri, null, null)
        throw e
    }

    values.clear()
    values.put(MediaStore.Downloads.IS_PENDING, 0)
    resolver.update(uri, values, null, null)
    // MediaStore may rename on a clash, so the stored name is queried, falling back to fileName.
    val savedName = resolver.query(uri, arrayOf(MediaStore.Downloads.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: fileName

    PlaylistExportResult(
        uri,
        "Download/LunaBeat/$savedName",
        skippedCount
    )
}
