package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import java.util.Locale

/*
 * The library's sort (menu: file name, modified, added, year, album, artist; ascending or
 * descending, kept in the library preferences) and the album search's track order.
 */

const val KEY_LIBRARY_SORT_TYPE = "sortType"
const val KEY_LIBRARY_SORT_ORDER = "sortOrder"

private fun String.sortKey() = lowercase(Locale.ROOT)

/** The chosen key, ties by display title; DESC reverses the key only. */
fun buildAudioSortComparator(sortType: SortType, sortOrder: SortOrder): Comparator<AudioFile> {
    val key: Comparator<AudioFile> = when (sortType) {
        SortType.FILE_NAME -> compareBy { File(it.path).name.sortKey() }
        SortType.MODIFY_TIME -> compareBy { it.lastModified }
        SortType.ADD_TIME -> compareBy { it.addedTime }
        SortType.YEAR -> compareBy { it.year.trim().take(4).toIntOrNull() ?: 0 }
        SortType.ALBUM -> compareBy { it.displayAlbum.sortKey() }
        SortType.ARTIST -> compareBy { it.displayArtist.sortKey() }
    }
    return ThenByComparator(if (sortOrder == SortOrder.DESC) key.reversed() else key)
}

fun sortAudioFiles(files: MutableList<AudioFile>, sortType: SortType, sortOrder: SortOrder) {
    files.sortWith(buildAudioSortComparator(sortType, sortOrder))
}

/** By the cached track key (disc * 1000 + track) of each path; unknown paths last. */
fun albumTrackSortKeyComparator(cache: Map<String, Int>): Comparator<AudioFile> =
    compareBy { cache[it.path] ?: Int.MAX_VALUE }

/** Ties broken by the disc/track numbers in the file names ("01 …", "1-02 …"), then the path. */
fun Comparator<AudioFile>.thenByTrackKey(): Comparator<AudioFile> =
    then(compareBy<AudioFile> { fileNameTrackKey(it.path) }.thenBy { it.path })

private val fileNameTrackPattern = Regex("^(?:(\\d{1,2})-)?(\\d{1,3})\\D")

private fun fileNameTrackKey(path: String): Int {
    val match = fileNameTrackPattern.find(File(path).name) ?: return Int.MAX_VALUE
    val disc = match.groupValues[1].toIntOrNull() ?: 0
    return disc * 1000 + match.groupValues[2].toInt()
}

/** The track key of one song from its tags ("3/12" → 3; disc 2 → 2003), or null. */
internal fun readAlbumTrackSortKey(context: Context, audio: AudioFile): Int? {
    val track = AudioMetadataReader.readMetadataField(context, audio.path, "TRACK", audio.mediaStoreId)
        ?.substringBefore('/')?.trim()?.toIntOrNull() ?: return null
    val disc = AudioMetadataReader.readMetadataField(context, audio.path, "DISC_NO", audio.mediaStoreId)
        ?.substringBefore('/')?.trim()?.toIntOrNull() ?: 0
    return disc * 1000 + track
}
