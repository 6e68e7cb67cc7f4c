/*
 * Keeps per-song search text for lyrics and for comment plus alias tags, both in memory and in two
 * JSON array files. The rebuild functions take the song list and the earlier entries, keep each
 * entry whose file stamps still match, read the others again through AudioMetadataReader, then
 * write the whole result back. The read and write helpers share one lock, so the two index files
 * are never read and written at the same time within the process. The invalidate functions drop
 * one path at once in memory and then remove it from the file on an IO coroutine.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/*
 * The library search's lyric-text and comment indexes: one entry per song, kept in a JSON file
 * under filesDir, rebuilt only for songs whose file (or side-car lyrics) changed.
 */

private const val LYRIC_SEARCH_INDEX_FILE = "lyric_search_index.json"
private const val COMMENT_SEARCH_INDEX_FILE = "comment_search_index.json"
/**
 * A single lock covers both index files, so each read and write of either file runs alone.
 */
private val indexFileLock = Any()

private fun indexFile(context: Context, name: String) = File(context.filesDir, name)

/**
 * A missing file gives an empty list, and so does any parse error. One entry without a "path"
 * makes getString throw, which empties the whole list, not just that entry.
 */
private fun <T> readIndexFile(context: Context, name: String, parse: (JSONObject) -> T): List<T> =
    synchronized(indexFileLock) {
        val file = indexFile(context, name)
        if (!file.isFile) return emptyList()
        runCatching {
            val array = JSONArray(file.readText())
            (0 until array.length()).map { parse(array.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }

private fun <T> writeIndexFile(context: Context, name: String, entries: Collection<T>, toJson: (T) -> JSONObject) =
    synchronized(indexFileLock) {
        val file = indexFile(context, name)
        // The full JSON goes to a ".tmp" file first and is then renamed over the index. An
        // interrupted write leaves the earlier index file as it was, not half written.
        val tmp = File(file.path + ".tmp")
        tmp.writeText(JSONArray().also { array -> entries.forEach { array.put(toJson(it)) } }.toString())
        tmp.renameTo(file)
    }

/**
 * These keys must match the ones read in loadLyricSearchIndexCache. optLong and optString fill a
 * missing key with 0 or "".
 */
private fun LyricSearchIndexEntry.toJson() = JSONObject()
    .put("path", path).put("audioLastModified", audioLastModified).put("audioFileSize", audioFileSize)
    .put("externalTtmlLastModified", externalTtmlLastModified).put("externalTtmlFileSize", externalTtmlFileSize)
    .put("plainText", plainText)

private fun CommentSearchIndexEntry.toJson() = JSONObject()
    .put("path", path).put("audioLastModified", audioLastModified).put("audioFileSize", audioFileSize)
    .put("commentText", commentText).put("aliasText", aliasText).put("combinedText", combinedText)

internal suspend fun loadLyricSearchIndexCache(context: Context): Map<String, LyricSearchIndexEntry> =
    withContext(Dispatchers.IO) {
        // associateBy keeps the last entry when a path appears twice.
        readIndexFile(context, LYRIC_SEARCH_INDEX_FILE) {
            LyricSearchIndexEntry(
                it.getString("path"), it.optLong("audioLastModified"), it.optLong("audioFileSize"),
                it.optLong("externalTtmlLastModified"), it.optLong("externalTtmlFileSize"), it.optString("plainText")
            )
        }.associateBy { it.path }
    }

internal suspend fun loadCommentSearchIndexCache(context: Context): Map<String, CommentSearchIndexEntry> =
    withContext(Dispatchers.IO) {
        readIndexFile(context, COMMENT_SEARCH_INDEX_FILE) {
            CommentSearchIndexEntry(
                it.getString("path"), it.optLong("audioLastModified"), it.optLong("audioFileSize"),
                it.optString("commentText"), it.optString("aliasText"), it.optString("combinedText")
            )
        }.associateBy { it.path }
    }

/** The side-car lyrics of a song: same name with .ttml, else .lrc. */
private fun sideCarLyricsFile(path: String): File? {
    val audio = File(path)
    val base = audio.nameWithoutExtension
    // For "/m/a/song.flac", "/m/a/song.ttml" is tried first, then "/m/a/song.lrc". The result is
    // null when neither file exists.
    return listOf("ttml", "lrc").map { File(audio.parentFile, "$base.$it") }.firstOrNull { it.isFile }
}

/** Lyrics (TTML, LRC or plain) as their text lines only, without times, tags or metadata lines. */
internal fun lyricsToPlainText(raw: String): String {
    val text = raw.trim()
    if (text.isEmpty()) return ""
    // Text that starts with "<" is taken as TTML. If parsing fails or gives null lyrics, "</p>"
    // and "<br/>" become line breaks and all other tags are stripped.
    val lines = if (text.startsWith("<")) {
        runCatching { parseTtmlLyrics(text).lyrics }.getOrNull()
            ?: text.replace(Regex("</p>|<br\\s*/?>"), "\n").replace(Regex("<[^>]+>"), "").lines()
    } else {
        // Lines that hold only a tag such as "[ar:Name]" are dropped. Line and word time stamps
        // are removed, so "[00:12.30]Hello <00:12.80>world" becomes "Hello world".
        text.lines().mapNotNull { line ->
            if (Regex("^\\s*\\[[a-zA-Z]+:.*]\\s*$").matches(line)) null
            else line.replace(Regex("\\[\\d+:\\d+(?:[.:]\\d+)?]|<\\d+:\\d+(?:[.:]\\d+)?>"), "")
        }
    }
    return lines.map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")
}

private fun readLyricSearchText(context: Context, audio: AudioFile, sideCar: File?): String {
    val embedded = AudioMetadataReader.readLyrics(context, audio.path, audio.mediaStoreId)
        ?.takeIf { it.isNotBlank() }
        ?: AudioMetadataReader.readMetadataField(context, audio.path, "TTMLLYRIC", audio.mediaStoreId)
            ?.takeIf { it.isNotBlank() }
    // Embedded lyrics come first, then the TTMLLYRIC field, then the side-car file. If none can be
    // read, the result is an empty text.
    val raw = embedded ?: sideCar?.let { runCatching { it.readText() }.getOrNull() }.orEmpty()
    return lyricsToPlainText(raw)
}

/**
 * The index for audioSnapshot: an existing entry is kept while the file's time and size (and
 * those of its side-car lyrics) are unchanged and its path is not in forcePaths; the others are
 * read again. The result is written to the cache.
 */
internal suspend fun rebuildLyricSearchIndexCache(
    context: Context,
    audioSnapshot: List<AudioFile>,
    existingSnapshot: Map<String, LyricSearchIndexEntry>,
    forcePaths: Set<String>
): Map<String, LyricSearchIndexEntry> = withContext(Dispatchers.IO) {
    // The map is built only from audioSnapshot, so entries for songs no longer listed are dropped
    // from the written file. Its order follows the snapshot.
    val result = LinkedHashMap<String, LyricSearchIndexEntry>()
    audioSnapshot.forEach { audio ->
        val file = File(audio.path)
        val sideCar = sideCarLyricsFile(audio.path)
        val modified = file.lastModified()
        val size = file.length()
        // With no side-car file, both side-car stamps are stored as 0. A side-car that appears
        // later changes them and causes the lyrics to be read again.
        val sideModified = sideCar?.lastModified() ?: 0L
        val sideSize = sideCar?.length() ?: 0L
        val existing = existingSnapshot[audio.path]
        // A deleted audio file reads as time 0 and size 0. That no longer matches a stored entry,
        // so it is read again.
        result[audio.path] = if (
            existing != null && audio.path !in forcePaths && existing.audioLastModified == modified &&
            existing.audioFileSize == size && existing.externalTtmlLastModified == sideModified &&
            existing.externalTtmlFileSize == sideSize
        ) {
            existing
        } else {
            LyricSearchIndexEntry(
                audio.path, modified, size, sideModified, sideSize, readLyricSearchText(context, audio, sideCar)
            )
        }
    }
    writeIndexFile(context, LYRIC_SEARCH_INDEX_FILE, result.values) { it.toJson() }
    result
}

/** As rebuildLyricSearchIndexCache, for the comment tag (and the custom ALIAS field). */
internal suspend fun rebuildCommentSearchIndexCache(
    context: Context,
    audioSnapshot: List<AudioFile>,
    existingSnapshot: Map<String, CommentSearchIndexEntry>,
    forcePaths: Set<String>
): Map<String, CommentSearchIndexEntry> = withContext(Dispatchers.IO) {
    val result = LinkedHashMap<String, CommentSearchIndexEntry>()
    audioSnapshot.forEach { audio ->
        val file = File(audio.path)
        val modified = file.lastModified()
        val size = file.length()
        val existing = existingSnapshot[audio.path]
        result[audio.path] = if (
            existing != null && audio.path !in forcePaths && existing.audioLastModified == modified &&
            existing.audioFileSize == size
        ) {
            existing
        } else {
            // A tag that is missing reads as "". Surrounding whitespace is trimmed so that blank
            // tags stay empty.
            val comment = AudioMetadataReader.readMetadataField(context, audio.path, "COMMENT", audio.mediaStoreId)
                .orEmpty().trim()
            val alias = AudioMetadataReader.readMetadataField(context, audio.path, "ALIAS", audio.mediaStoreId)
                .orEmpty().trim()
            // The combined text joins only the non-empty parts. For example, comment "live" with
            // no alias gives just "live".
            CommentSearchIndexEntry(
                audio.path, modified, size, comment, alias, listOf(comment, alias).filter { it.isNotEmpty() }.joinToString("\n")
            )
        }
    }
    writeIndexFile(context, COMMENT_SEARCH_INDEX_FILE, result.values) { it.toJson() }
    result
}

/** Drops one song's lyric entry (memory and cache), e.g. before its file is renamed. */
internal fun invalidateLyricSearchIndex(
    scope: CoroutineScope,
    lyricSearchIndex: MutableState<Map<String, LyricSearchIndexEntry>>,
    context: Context,
    changedPath: String
) {
    // Removing the path from the in-memory map at once means a search never uses the stale entry,
    // even before the file is rewritten.
    lyricSearchIndex.value = lyricSearchIndex.value - changedPath
    scope.launch(Dispatchers.IO) {
        val cached = loadLyricSearchIndexCache(context)
        // The file is rewritten only when it still holds the path, which avoids a write when there
        // is nothing to remove.
        if (changedPath in cached) writeIndexFile(context, LYRIC_SEARCH_INDEX_FILE, (cached - changedPath).values) { it.toJson() }
    }
}

/** Drops one song's comment entry (memory and cache). */
internal fun invalidateCommentSearchIndex(
    scope: CoroutineScope,
    commentSearchIndex: MutableState<Map<String, CommentSearchIndexEntry>>,
    context: Context,
    changedPath: String
) {
    // This works in the same way as invalidateLyricSearchIndex, but for the comment index file.
    commentSearchIndex.value = commentSearchIndex.value - changedPath
    scope.launch(Dispatchers.IO) {
        val cached = loadCommentSearchIndexCache(context)
        if (changedPath in cached) writeIndexFile(context, COMMENT_SEARCH_INDEX_FILE, (cached - changedPath).values) { it.toJson() }
    }
}
