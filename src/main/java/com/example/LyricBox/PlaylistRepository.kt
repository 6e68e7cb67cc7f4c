package com.example.LyricBox

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** The built-in favourites list: its songs are LocalPlaylistStore's favourites. */
const val FAVORITES_PLAYLIST_ID = "favorites_builtin"

/** The built-in list of the library's songs rated 5. */
const val FIVE_STAR_PLAYLIST_ID = "five_star_builtin"

data class PlaylistSummary(
    val playlistId: String,
    val name: String,
    val songCount: Int,
    val createdAt: Long,
    val coverImagePath: String?,
    val hidden: Boolean = false,
)

data class PlaylistDetail(
    val playlistId: String,
    val name: String,
    val coverImagePath: String?,
    val songRefs: List<PlaylistSongRef>,
)

enum class PlaylistSortType(val displayNameRes: Int) {
    CREATED_AT(R.string.playlist_sort_created_at),
    NAME(R.string.playlist_sort_name),
    SONG_COUNT(R.string.playlist_sort_song_count),
}

enum class PlaylistExportFormat(val extension: String, val mimeType: String) {
    M3U8("m3u8", "audio/x-mpegurl"),
    M3U("m3u", "audio/x-mpegurl"),
}

data class PlaylistExportResult(val uri: Uri, val relativePath: String, val skippedCount: Int)

/** A playlist row of the store. The built-ins get one only to keep their cover and hidden flag. */
data class PlaylistRow(
    val playlistId: String,
    val name: String,
    val createdAt: Long,
    val coverImagePath: String? = null,
    val hidden: Boolean = false,
)

/**
 * The playlists and their song rows, one JSON file in filesDir. Calls block (callers run them on
 * IO); every call reads the file, and one lock serves all instances.
 */
class PlaylistStore(private val file: File) {
    private class Content(val playlists: MutableList<PlaylistRow>, val songs: MutableList<PlaylistSongEntity>)

    fun getPlaylists(): List<PlaylistRow> = read { it.playlists.toList() }

    fun getPlaylist(playlistId: String): PlaylistRow? = read { content -> content.playlists.find { it.playlistId == playlistId } }

    fun upsertPlaylist(row: PlaylistRow) = write { content ->
        val index = content.playlists.indexOfFirst { it.playlistId == row.playlistId }
        if (index >= 0) content.playlists[index] = row else content.playlists += row
        true
    }

    fun deletePlaylistById(playlistId: String) = write { content -> content.playlists.removeAll { it.playlistId == playlistId } }

    fun getPlaylistSongs(playlistId: String): List<PlaylistSongEntity> =
        read { content -> content.songs.filter { it.playlistId == playlistId }.sortedBy { it.sortOrder } }

    /** False when the path is already in the playlist. */
    fun insertPlaylistSong(playlistId: String, audioPath: String, addedAt: Long): Boolean = write { content ->
        val rows = content.songs.filter { it.playlistId == playlistId }
        if (rows.any { it.audioPath == audioPath }) return@write false
        content.songs += PlaylistSongEntity(playlistId, audioPath, addedAt, (rows.maxOfOrNull { it.sortOrder } ?: -1) + 1)
        true
    }

    fun deletePlaylistSong(playlistId: String, audioPath: String): Boolean =
        write { content -> content.songs.removeAll { it.playlistId == playlistId && it.audioPath == audioPath } }

    fun deletePlaylistSongs(playlistId: String) = write { content -> content.songs.removeAll { it.playlistId == playlistId } }

    private fun <T> read(block: (Content) -> T): T = synchronized(lock) { block(load()) }

    /** [block] says whether it changed anything; only then is the file written. */
    private fun write(block: (Content) -> Boolean): Boolean = synchronized(lock) {
        val content = load()
        block(content).also { changed -> if (changed) save(content) }
    }

    private fun load(): Content {
        val json = runCatching { JSONObject(file.readText()) }.getOrNull() ?: return Content(mutableListOf(), mutableListOf())
        val playlists = json.optJSONArray("playlists").objects().map { row ->
            PlaylistRow(
                row.getString("playlistId"),
                row.optString("name"),
                row.optLong("createdAt"),
                if (row.isNull("coverImagePath")) null else row.optString("coverImagePath"),
                row.optBoolean("hidden"),
            )
        }
        val songs = json.optJSONArray("songs").objects().map { row ->
            PlaylistSongEntity(row.getString("playlistId"), row.getString("audioPath"), row.optLong("addedAt"), row.optInt("sortOrder"))
        }
        return Content(playlists.toMutableList(), songs.toMutableList())
    }

    private fun save(content: Content) {
        val json = JSONObject()
            .put("playlists", JSONArray(content.playlists.map { row ->
                JSONObject().put("playlistId", row.playlistId).put("name", row.name).put("createdAt", row.createdAt)
                    .put("coverImagePath", row.coverImagePath ?: JSONObject.NULL).put("hidden", row.hidden)
            }))
            .put("songs", JSONArray(content.songs.map { song ->
                JSONObject().put("playlistId", song.playlistId).put("audioPath", song.audioPath)
                    .put("addedAt", song.addedAt).put("sortOrder", song.sortOrder)
            }))
        file.parentFile?.mkdirs()
        val temp = File(file.parentFile, "${file.name}.tmp")
        temp.writeText(json.toString())
        if (!temp.renameTo(file)) {
            file.writeText(json.toString())
            temp.delete()
        }
    }

    private fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map(::getJSONObject)

    private companion object {
        val lock = Any()
    }
}

/**
 * User playlists in [PlaylistStore] (`filesDir/playlists.json`); the favourites' songs go to
 * [LocalPlaylistStore], and the five-star list is the library's songs rated 5.
 */
class PlaylistRepository(context: Context) {
    private val appContext = context.applicationContext
    val dao = PlaylistStore(File(appContext.filesDir, "playlists.json"))

    /** Returns the new playlist's id. */
    suspend fun createPlaylist(name: String): String = withContext(Dispatchers.IO) {
        val id = "playlist_" + UUID.randomUUID()
        dao.upsertPlaylist(PlaylistRow(id, name.trim(), System.currentTimeMillis()))
        id
    }

    suspend fun renamePlaylist(id: String, newName: String, favoritesName: String): Unit = withContext(Dispatchers.IO) {
        rowOf(id, favoritesName)?.let { dao.upsertPlaylist(it.copy(name = newName.trim())) }
    }

    suspend fun updatePlaylistCover(playlistId: String, coverImagePath: String?, favoritesName: String): Unit = withContext(Dispatchers.IO) {
        val row = rowOf(playlistId, favoritesName) ?: return@withContext
        dao.upsertPlaylist(row.copy(coverImagePath = coverImagePath))
        // The replaced image was this app's own copy (copyPlaylistCoverToPrivateStorage).
        row.coverImagePath?.takeIf { it != coverImagePath }?.let { File(it).delete() }
    }

    suspend fun clearPlaylistCover(id: String, favoritesName: String): Unit = updatePlaylistCover(id, null, favoritesName)

    /** Sets the hidden flag of each of [playlistIds] to whether it is in [hiddenIds]. */
    suspend fun setPlaylistsHidden(playlistIds: List<String>, hiddenIds: Set<String>, favoritesName: String): Unit = withContext(Dispatchers.IO) {
        playlistIds.forEach { id -> rowOf(id, favoritesName)?.let { dao.upsertPlaylist(it.copy(hidden = id in hiddenIds)) } }
    }

    /** False when the song is already in the playlist (or the playlist does not exist). */
    suspend fun addAudioToPlaylist(playlistId: String, audio: AudioFile, favoritesPlaylistName: String): Boolean {
        if (playlistId == FAVORITES_PLAYLIST_ID) return LocalPlaylistStore.addFavorite(appContext, audio)
        return withContext(Dispatchers.IO) {
            dao.getPlaylist(playlistId) != null && dao.insertPlaylistSong(playlistId, audio.path, System.currentTimeMillis())
        }
    }

    suspend fun removeAudioFromPlaylist(playlistId: String, audioPath: String, favoritesPlaylistName: String): Boolean {
        if (playlistId == FAVORITES_PLAYLIST_ID) return LocalPlaylistStore.removeFavorite(appContext, audioPath)
        return withContext(Dispatchers.IO) { dao.deletePlaylistSong(playlistId, audioPath) }
    }

    /**
     * Favourites ([favoriteCount] songs) and the user playlists, hidden ones included and flagged;
     * the five-star list's flag is in [isHidden].
     */
    suspend fun loadPlaylistSummaries(favoritesName: String, favoriteCount: Int): List<PlaylistSummary> = withContext(Dispatchers.IO) {
        val rows = dao.getPlaylists()
        val favorites = rows.find { it.playlistId == FAVORITES_PLAYLIST_ID }
        listOf(PlaylistSummary(FAVORITES_PLAYLIST_ID, favoritesName, favoriteCount, 0L, favorites?.coverImagePath, favorites?.hidden == true)) +
            rows.filter { it.playlistId != FAVORITES_PLAYLIST_ID && it.playlistId != FIVE_STAR_PLAYLIST_ID }.map { row ->
                PlaylistSummary(row.playlistId, row.name, dao.getPlaylistSongs(row.playlistId).size, row.createdAt, row.coverImagePath, row.hidden)
            }
    }

    suspend fun isHidden(playlistId: String): Boolean = withContext(Dispatchers.IO) { dao.getPlaylist(playlistId)?.hidden == true }

    /** Null for an unknown id; the favourites' songs are [favoriteEntries], in their order. */
    suspend fun loadPlaylistDetail(
        playlistId: String,
        favoriteEntries: List<LocalPlaylistEntry>,
        builtinFavoritesName: String,
    ): PlaylistDetail? = withContext(Dispatchers.IO) {
        if (playlistId == FAVORITES_PLAYLIST_ID) {
            val refs = favoriteEntries.mapIndexed { index, entry -> PlaylistSongRef(entry.path, index, index.toLong()) }
            return@withContext PlaylistDetail(playlistId, builtinFavoritesName, dao.getPlaylist(playlistId)?.coverImagePath, refs)
        }
        val row = dao.getPlaylist(playlistId) ?: return@withContext null
        val refs = dao.getPlaylistSongs(playlistId).map { PlaylistSongRef(it.audioPath, it.sortOrder, it.addedAt) }
        PlaylistDetail(playlistId, row.name, row.coverImagePath, refs)
    }

    /**
     * One playlist per M3U/M3U8 file, named after the file, holding the entries found in
     * [audioFiles]: by path, else by file name. An entry found nowhere is counted unmatched.
     */
    suspend fun importPlaylists(uris: List<Uri>, audioFiles: List<AudioFile>, favoritesName: String): List<PlaylistImportResult> =
        withContext(Dispatchers.IO) {
            val byPath = audioFiles.associateBy { it.path }
            val byName = audioFiles.groupBy { File(it.path).name.lowercase() }
            uris.mapNotNull { uri ->
                val text = appContext.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() } ?: return@mapNotNull null
                val entries = text.lineSequence().map { it.trim().removePrefix("\uFEFF") }
                    .filter { it.isNotEmpty() && !it.startsWith("#") }.toList()
                val resolved = entries.map { entry ->
                    val path = if (entry.startsWith("file://")) Uri.parse(entry).path.orEmpty() else entry
                    byPath[path] ?: byName[path.substringAfterLast('/').substringAfterLast('\\').lowercase()]?.first()
                }
                val matched = resolved.filterNotNull().distinctBy { it.path }
                val name = displayNameOf(uri).substringBeforeLast('.').ifBlank { favoritesName }
                val id = "playlist_" + UUID.randomUUID()
                dao.upsertPlaylist(PlaylistRow(id, name, System.currentTimeMillis()))
                matched.forEach { dao.insertPlaylistSong(id, it.path, System.currentTimeMillis()) }
                PlaylistImportResult(id, name, matched.size, resolved.count { it == null })
            }
        }

    private fun displayNameOf(uri: Uri): String =
        runCatching {
            appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment.orEmpty().substringAfterLast('/')

    /** The stored row, or a new one for a built-in list (which keeps only a cover and a flag). */
    private fun rowOf(playlistId: String, favoritesName: String): PlaylistRow? =
        dao.getPlaylist(playlistId) ?: when (playlistId) {
            FAVORITES_PLAYLIST_ID -> PlaylistRow(playlistId, favoritesName, 0L)
            FIVE_STAR_PLAYLIST_ID -> PlaylistRow(playlistId, "", 0L)
            else -> null
        }
}

/** The songs of [songRefs] found in [sourceSongs] (by path), in the playlist's order. */
fun resolvePlaylistSongs(songRefs: List<PlaylistSongRef>, sourceSongs: List<AudioFile>): List<AudioFile> {
    val byPath = sourceSongs.associateBy { it.path }
    return songRefs.sortedBy { it.sortOrder }.mapNotNull { byPath[it.audioPath] }
}

/** An extended M3U list: `#EXTINF:<seconds>,<artist> - <title>` then the path, per song. */
fun buildExportContent(songs: List<AudioFile>, format: PlaylistExportFormat): String = buildString {
    append("#EXTM3U\n")
    songs.forEach { song ->
        append("#EXTINF:").append(song.duration / 1000L).append(',')
            .append("${song.artist} - ${song.getDisplayTitle()}".replace('\n', ' ')).append('\n')
        append(song.path).append('\n')
    }
}
