package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** File extensions the folder walk takes for audio. */
private val LIBRARY_AUDIO_EXTENSIONS = setOf(
    "mp3", "flac", "m4a", "aac", "ogg", "oga", "opus", "wav", "wma", "ape", "aiff", "aif", "wv", "dsf", "dff"
)

/**
 * One library scan with the settings in prefs: the system media library (plus DSD files from the
 * folders) or a walk of the chosen folders. allAudioFiles is replaced on the main thread, the cache
 * saved, then onComplete gets the counts. forceFullScan re-reads the tags of every file of a
 * folder walk, also of files whose size and time are unchanged.
 */
suspend fun scanAudioFiles(
    context: Context,
    prefs: SharedPreferences,
    allAudioFiles: SnapshotStateList<AudioFile>,
    forceFullScan: Boolean = false,
    onProgress: (Int, Int) -> Unit,
    onComplete: (ScanSummary) -> Unit
) {
    val includeFolders = prefs.getStringSet(KEY_AUDIO_FOLDERS, emptySet()).orEmpty().toSet()
    val excludeFolders = prefs.getStringSet(KEY_EXCLUDE_FOLDERS, emptySet()).orEmpty().toSet()
    val excludeShortAudio = prefs.getBoolean(KEY_EXCLUDE_SHORT_AUDIO, false)
    if (prefs.getBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, true)) {
        scanAudioFilesFromNativeMediaStore(
            context, includeFolders, excludeFolders, excludeShortAudio, allAudioFiles, onProgress, prefs, onComplete
        )
    } else {
        scanAudioFilesFromFolders(
            context, includeFolders, excludeFolders, excludeShortAudio, allAudioFiles, onProgress, prefs, onComplete,
            forceFullScan
        )
    }
}

/**
 * Walks the folders for audio files. A file known from the last scan with the same size and time
 * keeps its record; others get their tags read. Unreadable new files are left out.
 */
suspend fun scanAudioFilesFromFolders(
    context: Context,
    folders: Set<String>,
    excludeFolders: Set<String>,
    excludeShortAudio: Boolean,
    audioFiles: MutableList<AudioFile>,
    onProgress: (Int, Int) -> Unit,
    prefs: SharedPreferences,
    onComplete: (ScanSummary) -> Unit,
    forceFullScan: Boolean = false
) = coroutineScope {
    withContext(Dispatchers.IO) {
        val added = Ref.IntRef()
        val removed = Ref.IntRef()
        val updated = Ref.IntRef()
        val files = folders.asSequence()
            .map(::File)
            .filter { it.isDirectory }
            .flatMap { it.walkTopDown() }
            .filter { it.isFile && it.extension.lowercase() in LIBRARY_AUDIO_EXTENSIONS }
            .filter { shouldIncludeLibraryPath(it.absolutePath, folders, excludeFolders) }
            .distinctBy { it.absolutePath }
            .toList()
        val existingSnapshot = scanAudioFilesFromFoldersExistingSnapshot(audioFiles)
        val merged = ArrayList<AudioFile>(files.size)
        val total = files.size
        var lastProgressReported = -100
        suspend fun reportScanProgress(processedCount: Int) {
            // The first and last file, otherwise at most every 100 files.
            if (processedCount != 0 && processedCount < total && processedCount - lastProgressReported < 100) return
            lastProgressReported = processedCount
            withContext(Dispatchers.Main) { onProgress(processedCount, total) }
        }
        reportScanProgress(0)
        files.forEachIndexed { index, file ->
            val path = file.absolutePath
            val existing = existingSnapshot[path]
            val fileSize = file.length()
            val lastModified = file.lastModified()
            val record = if (!forceFullScan && existing != null &&
                existing.fileSize == fileSize && existing.lastModified == lastModified
            ) {
                existing
            } else {
                readFolderAudioFile(context, path, fileSize, lastModified, existing)
            }
            if (record != null && !(excludeShortAudio && record.duration < 60_000L)) {
                merged += record
                if (existing == null) {
                    added.element++
                } else if (record !== existing && hasAudioMetadataChanged(
                        existing, record.title, record.artist, record.album, record.albumArtist, record.rating,
                        record.duration, record.fileSize, record.lastModified, record.addedTime, record.year,
                        record.genre, record.coverCachePath, record.mediaStoreId
                    )
                ) {
                    updated.element++
                }
            }
            reportScanProgress(index + 1)
        }
        val mergedPaths = merged.mapTo(HashSet()) { it.path }
        removed.element = existingSnapshot.keys.count { it !in mergedPaths }
        saveCachedAudioFiles(context, merged)
        scanAudioFilesFromFoldersCompletion(audioFiles, merged, prefs, folders, onComplete, added, removed, updated)
    }
}

/** The file's record with freshly read tags; the earlier record when they cannot be read. */
private fun readFolderAudioFile(
    context: Context,
    path: String,
    fileSize: Long,
    lastModified: Long,
    existing: AudioFile?
): AudioFile? {
    val meta = try {
        AudioMetadataReader.readMetadata(context, path, existing?.mediaStoreId ?: -1L, false)
    } catch (e: Exception) {
        return existing
    }
    return AudioFile(
        path = path,
        title = meta.title,
        artist = meta.artist,
        album = meta.album,
        albumArtist = meta.albumArtist,
        rating = meta.rating,
        duration = meta.duration,
        fileSize = fileSize,
        lastModified = lastModified,
        addedTime = existing?.addedTime ?: resolveAudioAddedTime(0L, lastModified),
        coverCachePath = resolveCoverCachePath(context, path, lastModified.toString()),
        year = meta.year,
        genre = meta.genre,
        mediaStoreId = existing?.mediaStoreId ?: -1L
    )
}

/** The native scan's last step with plain counts. */
suspend fun finishNativeMediaScan(
    audioFiles: MutableList<AudioFile>,
    updatedAudios: List<AudioFile>,
    prefs: SharedPreferences,
    onScanComplete: (ScanSummary) -> Unit,
    added: Int,
    removed: Int,
    updated: Int
) = coroutineScope {
    scanAudioFilesFromNativeMediaStoreCompletion(
        audioFiles, updatedAudios, prefs, onScanComplete,
        Ref.IntRef().apply { element = added },
        Ref.IntRef().apply { element = removed },
        Ref.IntRef().apply { element = updated }
    )
}

/** Every audio entry of the system media library that has a file path (times in ms). */
fun queryNativeMediaAudioEntries(context: Context): List<NativeMediaAudioEntry> {
    val projection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATE_MODIFIED,
        MediaStore.Audio.Media.DATE_ADDED
    )
    val entries = ArrayList<NativeMediaAudioEntry>()
    context.contentResolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null
    )?.use { cursor ->
        while (cursor.moveToNext()) {
            val path = cursor.getString(1)
            if (path.isNullOrBlank()) continue
            entries += NativeMediaAudioEntry(
                mediaStoreId = cursor.getLong(0),
                path = path,
                duration = cursor.getLong(2),
                fileSize = cursor.getLong(3),
                lastModified = cursor.getLong(4) * 1000L,
                addedTime = cursor.getLong(5) * 1000L
            )
        }
    }
    return entries
}

/** Outside every excluded folder, and inside one of the included folders (none: anywhere). */
fun shouldIncludeLibraryPath(path: String, includeFolders: Set<String>, excludeFolders: Set<String>): Boolean {
    fun inside(folder: String): Boolean {
        val root = folder.trimEnd('/')
        return root.isNotEmpty() && (path == root || path.startsWith("$root/"))
    }
    if (excludeFolders.any(::inside)) return false
    return includeFolders.isEmpty() || includeFolders.any(::inside)
}

/**
 * DSD files (.dsf, .dff), which the system media library does not list, from the included folders
 * (none: the whole shared storage), less the paths already known.
 */
fun collectSupplementalDsdEntriesFromFolders(
    includeFolders: Set<String>,
    excludeFolders: Set<String>,
    knownPaths: Set<String>
): List<NativeMediaAudioEntry> {
    val roots = includeFolders.ifEmpty { setOf(Environment.getExternalStorageDirectory().absolutePath) }
    return roots.asSequence()
        .map(::File)
        .filter { it.isDirectory }
        .flatMap { it.walkTopDown() }
        .filter { it.isFile && it.extension.lowercase() in setOf("dsf", "dff") }
        .map { it.absolutePath to it }
        .filter { (path, _) -> path !in knownPaths && shouldIncludeLibraryPath(path, includeFolders, excludeFolders) }
        .distinctBy { it.first }
        .map { (path, file) ->
            NativeMediaAudioEntry(
                mediaStoreId = -1L,
                path = path,
                duration = 0L,
                fileSize = file.length(),
                lastModified = file.lastModified(),
                addedTime = 0L
            )
        }
        .toList()
}

/** Whether the media library's entry no longer matches the record (another id, size or time). */
fun isNativeMediaEntryChanged(existing: AudioFile, entry: NativeMediaAudioEntry): Boolean {
    val file = File(entry.path)
    val fileSize = entry.fileSize.takeIf { it > 0 } ?: file.length()
    val lastModified = entry.lastModified.takeIf { it > 0 } ?: file.lastModified()
    return existing.mediaStoreId != entry.mediaStoreId ||
        existing.fileSize != fileSize ||
        existing.lastModified != lastModified
}

fun hasAudioMetadataChanged(
    existing: AudioFile,
    title: String,
    artist: String,
    album: String,
    albumArtist: String,
    rating: String,
    duration: Long,
    fileSize: Long,
    lastModified: Long,
    addedTime: Long,
    year: String,
    genre: String,
    coverCachePath: String?,
    mediaStoreId: Long
): Boolean =
    existing.title != title || existing.artist != artist || existing.album != album ||
        existing.albumArtist != albumArtist || existing.rating != rating || existing.duration != duration ||
        existing.fileSize != fileSize || existing.lastModified != lastModified || existing.addedTime != addedTime ||
        existing.year != year || existing.genre != genre || existing.coverCachePath != coverCachePath ||
        existing.mediaStoreId != mediaStoreId

/** The media library's added time; without one, the file's time; without that, now. */
fun resolveAudioAddedTime(mediaStoreAddedTime: Long, lastModified: Long): Long = when {
    mediaStoreAddedTime > 0L -> mediaStoreAddedTime
    lastModified > 0L -> lastModified
    else -> System.currentTimeMillis()
}
