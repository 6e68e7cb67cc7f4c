package com.example.LyricBox

import android.content.Context
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Favourites and the saved play queue, each an M3U8 list in filesDir: "#EXTINF:seconds,artist -
 * title" then the path. Reads and writes run on IO, one at a time.
 */
object LocalPlaylistStore {
    private const val FAVORITES_FILE = "favorites.m3u8"
    private const val PLAYBACK_QUEUE_FILE = "playback_queue.m3u8"
    private val lock = Mutex()

    suspend fun loadFavoriteEntries(context: Context): List<LocalPlaylistEntry> = read(context, FAVORITES_FILE)

    suspend fun loadFavoritePaths(context: Context): List<String> = loadFavoriteEntries(context).map { it.path }

    /** False when the path is already a favourite. */
    suspend fun addFavorite(context: Context, audio: AudioFile): Boolean = update(context, FAVORITES_FILE) { entries ->
        if (entries.any { it.path == audio.path }) null
        else entries + LocalPlaylistEntry(audio.path, audio.title, audio.artist, audio.duration / 1000L)
    }

    /** False when the path was not a favourite. */
    suspend fun removeFavorite(context: Context, path: String): Boolean = update(context, FAVORITES_FILE) { entries ->
        entries.filterNot { it.path == path }.takeIf { it.size != entries.size }
    }

    suspend fun loadPlaybackQueueEntries(context: Context): List<LocalPlaylistEntry> = read(context, PLAYBACK_QUEUE_FILE)

    suspend fun savePlaybackQueue(context: Context, entries: List<LocalPlaylistEntry>) {
        update(context, PLAYBACK_QUEUE_FILE) { entries }
    }

    private suspend fun read(context: Context, name: String): List<LocalPlaylistEntry> =
        withContext(Dispatchers.IO) { lock.withLock { readFile(File(context.filesDir, name)) } }

    /** [change] gives the new list, or null to leave the file as it is; returns whether it wrote. */
    private suspend fun update(
        context: Context,
        name: String,
        change: (List<LocalPlaylistEntry>) -> List<LocalPlaylistEntry>?
    ): Boolean = withContext(Dispatchers.IO) {
        lock.withLock {
            val file = File(context.filesDir, name)
            val updated = change(readFile(file)) ?: return@withLock false
            writeFile(file, updated)
            true
        }
    }

    private fun readFile(file: File): List<LocalPlaylistEntry> {
        if (!file.isFile) return emptyList()
        val entries = mutableListOf<LocalPlaylistEntry>()
        var info: String? = null
        file.forEachLine { raw ->
            // Not trimmed: an empty title leaves "artist - " with its trailing space.
            val line = raw.removeSuffix("\r")
            when {
                line.startsWith("#EXTINF:") -> info = line.removePrefix("#EXTINF:")
                line.isBlank() || line.startsWith("#") -> Unit
                else -> {
                    entries += parseEntry(line, info)
                    info = null
                }
            }
        }
        return entries
    }

    private fun parseEntry(path: String, info: String?): LocalPlaylistEntry {
        if (info == null) return LocalPlaylistEntry(path)
        val seconds = info.substringBefore(',').trim().toLongOrNull() ?: -1L
        val display = info.substringAfter(',', "")
        val separator = display.indexOf(" - ")
        return if (separator >= 0) {
            LocalPlaylistEntry(path, display.substring(separator + 3), display.substring(0, separator), seconds)
        } else {
            LocalPlaylistEntry(path, display, "", seconds)
        }
    }

    private fun writeFile(file: File, entries: List<LocalPlaylistEntry>) {
        val text = buildString {
            append("#EXTM3U\n")
            entries.forEach { entry ->
                // Always "artist - title", so a title holding " - " is not split when artist is empty.
                val display = "${entry.artist} - ${entry.title}"
                // Line breaks inside a tag would split the entry.
                append("#EXTINF:").append(entry.durationSeconds).append(',')
                    .append(display.replace('\n', ' ').replace('\r', ' ')).append('\n')
                append(entry.path).append('\n')
            }
        }
        file.parentFile?.mkdirs()
        val temp = File(file.parentFile, "${file.name}.tmp")
        temp.writeText(text)
        if (!temp.renameTo(file)) {
            file.writeText(text)
            temp.delete()
        }
    }
}
