/*
 * Holds one audio track's metadata, gives display strings that fall back when tags are empty, and
 * converts the record to and from JSONObject. toJson writes every field and fromJson reads them
 * back with only path required, so records missing other keys still load with defaults.
 */
package com.example.LyricBox

import java.io.File
import org.json.JSONObject

data class AudioFile(
    val path: String,
    val title: String,
    val artist: String,
    val album: String,
    val albumArtist: String = "",
    val rating: String = "",
    val duration: Long,
    val fileSize: Long,
    val lastModified: Long = 0L,
    val addedTime: Long = System.currentTimeMillis(),
    val coverCachePath: String? = null,
    val year: String = "",
    val genre: String = "",
    val mediaStoreId: Long = -1L
) {
    fun getDisplayTitle(): String {
        // An empty title falls back to the file name without extension, e.g. /music/a/Song.mp3
        // gives Song.
        return if (title.isNotEmpty()) title else File(path).nameWithoutExtension
    }

    fun getDisplayArtist(): String {
        return if (artist.isNotEmpty()) artist else "Unknown Artist"
    }

    fun getDisplayAlbum(): String {
        return if (album.isNotEmpty()) album else "Unknown Album"
    }

    /**
     * Joins formatted size, formatted duration and the parent folder's name with " · ", e.g.
     * /music/Rock/x.mp3 ends in Rock; a path with no parent leaves the last part empty.
     */
    fun getDisplayInfo(): String {
        val size = formatFileSize(fileSize)
        val duration = formatAudioDuration(duration)
        // Name of the containing folder
        val path = File(path).parent?.substringAfterLast('/') ?: ""
        return "$size · $duration · $path"
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("path", path)
            put("title", title)
            put("artist", artist)
            put("album", album)
            put("albumArtist", albumArtist)
            put("rating", rating)
            put("duration", duration)
            put("fileSize", fileSize)
            put("lastModified", lastModified)
            put("addedTime", addedTime)
            // A null cover path is passed as null, which JSONObject.put treats as removing the
            // key, so fromJson later sees it as absent.
            put("coverCachePath", coverCachePath)
            put("year", year)
            put("genre", genre)
            put("mediaStoreId", mediaStoreId)
        }
    }

    companion object {
        /**
         * getString throws JSONException when path is missing; a missing addedTime becomes the
         * current time rather than a stored one.
         */
        fun fromJson(json: JSONObject): AudioFile {
            return AudioFile(
                path = json.getString("path"),
                title = json.optString("title", ""),
                artist = json.optString("artist", ""),
                album = json.optString("album", ""),
                albumArtist = json.optString("albumArtist", ""),
                rating = json.optString("rating", ""),
                duration = json.optLong("duration", 0),
                fileSize = json.optLong("fileSize", 0),
                lastModified = json.optLong("lastModified", 0),
                addedTime = json.optLong("addedTime", System.currentTimeMillis()),
                coverCachePath = if (json.has("coverCachePath")) json.optString("coverCachePath").ifEmpty { null } else null,
                year = json.optString("year", ""),
                genre = json.optString("genre", ""),
                mediaStoreId = json.optLong("mediaStoreId", -1L)
            )
        }
    }
}

// Property forms of the display getters (members of that name would clash with them on the JVM).
val AudioFile.displayTitle: String get() = getDisplayTitle()
val AudioFile.displayArtist: String get() = getDisplayArtist()
val AudioFile.displayAlbum: String get() = getDisplayAlbum()
