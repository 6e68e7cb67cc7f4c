package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.AudioMetadataReader
import com.lonx.audiotag.AudioTagFile
import com.lonx.audiotag.model.AudioTagData
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The prefs of the editor's field list (written by the custom-fields settings). */
internal fun metadataFieldPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("CustomMetadataFields", Context.MODE_PRIVATE)

/** Pref keys: visible field keys in order and user-added custom field names (both comma-joined). */
internal const val KEY_VISIBLE_METADATA_FIELDS = "visible_fields"
internal const val KEY_CUSTOM_METADATA_FIELDS = "custom_fields"
/** Pref key prefix of a field's write targets (comma-joined tag names). */
internal const val KEY_WRITE_TARGETS_PREFIX = "write_targets_"

/** Custom fields stand in the field list as "custom:<tag name>". */
internal const val CUSTOM_METADATA_FIELD_PREFIX = "custom:"

fun isCustomMetadataFieldKey(key: String): Boolean = key.startsWith(CUSTOM_METADATA_FIELD_PREFIX)

fun customMetadataFieldNameFromKey(key: String): String = key.removePrefix(CUSTOM_METADATA_FIELD_PREFIX)

/** The custom fields every file may carry: the TTML lyrics. */
internal val DEFAULT_CUSTOM_METADATA_FIELDS = listOf(TTML_LYRIC_FIELD)

private fun String.splitList(): List<String> = split(',').map { it.trim() }.filter { it.isNotEmpty() }

/** The custom field names the editor reads (built-in ones first). */
internal fun loadCustomMetadataFieldNames(context: Context): List<String> =
    (DEFAULT_CUSTOM_METADATA_FIELDS +
        metadataFieldPrefs(context).getString(KEY_CUSTOM_METADATA_FIELDS, "").orEmpty().splitList()).distinct()

/** The fields the editor shows, in order: the saved visible list, else every field. */
internal fun loadEnabledMetadataFields(context: Context): List<String> =
    metadataFieldPrefs(context).getString(KEY_VISIBLE_METADATA_FIELDS, null)?.splitList()
        ?: (DEFAULT_METADATA_EDIT_FIELDS + loadCustomMetadataFieldNames(context).map { CUSTOM_METADATA_FIELD_PREFIX + it })

/** The tag a built-in field is written to when no write target is set. */
internal fun defaultTagForField(fieldKey: String): String? = when (fieldKey) {
    "title" -> "TITLE"; "artist" -> "ARTIST"; "album" -> "ALBUM"; "year" -> "YEAR"
    "trackNumber" -> "TRACK"; "discNumber" -> "DISC_NO"; "genre" -> "GENRE"
    "albumArtist" -> "ALBUM_ARTIST"; "composer" -> "COMPOSER"; "lyricist" -> "LYRICIST"
    "rating" -> "RATING"; "comment" -> "COMMENT"; "copyrightInfo" -> "COPYRIGHT"; "lyrics" -> "LYRICS"
    else -> if (isCustomMetadataFieldKey(fieldKey)) customMetadataFieldNameFromKey(fieldKey) else null
}

/** Per field key, the tags it is written to: the saved targets, else its default tag. */
internal fun loadWriteTargetTagsByField(context: Context, fields: List<String>): Map<String, Set<String>> {
    val prefs = metadataFieldPrefs(context)
    return fields.associateWith { key ->
        prefs.getString(KEY_WRITE_TARGETS_PREFIX + key, null)?.splitList()?.toSet()
            ?: setOfNotNull(defaultTagForField(key))
    }
}

/** Lyric tags under old names some players write (custom fields), which the editor can clear. */
internal val LEGACY_LYRICS_TAGS = listOf("UNSYNCEDLYRICS", "SYNCEDLYRICS", "LYRIC")

/**
 * Reads the file's tags (through its MediaStore entry when the path is unreadable) and hands them
 * to [onSuccess]; custom fields include "rating". Errors go to [onError].
 */
suspend fun loadMetadata(
    context: Context,
    audioPath: String?,
    mediaStoreId: Long,
    onSuccess: (AudioTagData, Bitmap?, String?, String?, String?, Map<String, String>, Set<String>?) -> Unit,
    onError: (Throwable) -> Unit
) {
    if (audioPath == null) {
        reportMissingFilePath(onError)
        return
    }
    val coverBitmap = Ref.ObjectRef<Bitmap?>()
    val copyrightValue = Ref.ObjectRef<String?>()
    val lyricsValue = Ref.ObjectRef<String?>()
    val genreValue = Ref.ObjectRef<String?>()
    val legacyTags = Ref.ObjectRef<Set<String>?>()
    val customNames = loadCustomMetadataFieldNames(context)
    val loaded = try {
        withContext(Dispatchers.IO) {
            AudioMetadataReader.withTagFile(context, audioPath, mediaStoreId) { tags: AudioTagFile ->
                coverBitmap.element = tags.cover?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                copyrightValue.element = tags.get("COPYRIGHT")
                lyricsValue.element = tags.get("LYRICS")
                genreValue.element = tags.get("GENRE")
                legacyTags.element = LEGACY_LYRICS_TAGS.filter { tags.get(it) != null }.toSet().ifEmpty { null }
                val custom = LinkedHashMap<String, String>()
                customNames.forEach { name -> tags.get(name)?.let { custom[name] = it } }
                tags.get("RATING")?.let { custom["rating"] = it }
                tags.tagData() to custom
            }
        }
    } catch (e: Exception) {
        reportMetadataLoadError(onError, e)
        return
    }
    notifyMetadataLoaded(onSuccess, loaded.first, coverBitmap, copyrightValue, lyricsValue, genreValue, loaded.second, legacyTags)
}

/**
 * Batch edit: for every enabled field, the value all [selectedPaths] share, or [METADATA_EDIT_KEEP]
 * where they differ (or a file cannot be read).
 */
suspend fun batchLoadSongMetadata(
    enabledFields: List<String>,
    selectedPaths: ArrayList<String>,
    context: Context,
    onUnsavedChangesChanged: (Boolean) -> Unit,
    batchEditFieldValues: MutableState<BatchEditFieldValues>,
    isLoading: MutableState<Boolean>
) {
    val perFile = withContext(Dispatchers.IO) {
        selectedPaths.map { path ->
            runCatching {
                AudioMetadataReader.withTagFile(context, path, -1L) { tags ->
                    enabledFields.associateWith { key -> defaultTagForField(key)?.let { tags.get(it) }.orEmpty() }
                }
            }.getOrNull()
        }
    }
    fun shared(key: String): String {
        val values = perFile.map { it?.get(key) }
        return if (values.isNotEmpty() && values.all { it != null && it == values.first() }) values.first()!! else METADATA_EDIT_KEEP
    }
    val builtIn = enabledFields.filterNot(::isCustomMetadataFieldKey)
    val custom = enabledFields.filter(::isCustomMetadataFieldKey)
    batchEditFieldValues.value = BatchEditFieldValues(
        values = builtIn.associateWith(::shared),
        customFields = custom.associate { customMetadataFieldNameFromKey(it) to shared(it) }
    )
    isLoading.value = false
    onUnsavedChangesChanged(false)
}

/** The audio file's duration in milliseconds (0 when unknown). */
suspend fun readAudioDurationMillis(path: String): Long = withContext(Dispatchers.IO) {
    runCatching { AudioTagFile.open(File(path)).durationMs }.getOrDefault(0L)
}

/** Decodes the image at [uri]; null when it cannot be read. */
suspend fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
    runCatching { context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
}

/** Where an album's video cover is kept: `Music/.album_video/<album>.mp4`. */
fun resolveVideoCoverWriteFile(audioPath: String?, album: String?): File {
    @Suppress("DEPRECATION")
    val music = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC)
    val name = album.orEmpty().ifBlank { audioPath?.let { File(it).nameWithoutExtension }.orEmpty() }
        .replace(Regex("[\\\\/:*?\"<>|]"), "_")
    return File(File(music, ".album_video"), "$name.mp4")
}

/** The album's video cover file, when there is one. */
suspend fun getVideoCoverPath(context: Context, audioFilePath: String?, albumName: String?): String? =
    withContext(Dispatchers.IO) {
        resolveVideoCoverWriteFile(audioFilePath, albumName).takeIf { it.isFile }?.absolutePath
    }

/** Outcome of saving a video cover. */
data class VideoCoverSaveResult(val success: Boolean, val errorMessage: String? = null)

/** Copies the picked video to the album's video cover file ([resolveVideoCoverWriteFile]). */
suspend fun saveVideoCover(context: Context, audioFilePath: String, videoUri: Uri, albumName: String?): VideoCoverSaveResult =
    withContext(Dispatchers.IO) {
        val target = resolveVideoCoverWriteFile(audioFilePath, albumName)
        val dir = target.parentFile
        if (dir != null && !dir.isDirectory && !dir.mkdirs()) {
            return@withContext VideoCoverSaveResult(false, context.getString(R.string.metadata_edit_video_cover_dir_create_failed))
        }
        try {
            val input = context.contentResolver.openInputStream(videoUri)
                ?: return@withContext VideoCoverSaveResult(false, context.getString(R.string.metadata_edit_video_file_not_found))
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            VideoCoverSaveResult(true)
        } catch (e: Exception) {
            target.delete()
            VideoCoverSaveResult(false, e.message ?: context.getString(R.string.metadata_edit_video_file_read_failed))
        }
    }
