package com.example.LyricBox

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.utils.AudioMetadataWriter
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/*
 * The batch tag match of the library's multi-select menu: each song is matched against the online
 * sources (BatchMatchWorker), the matched fields are written, and each field can be undone.
 */

/** The fields the tag match can fill, in the config sheet's order. */
internal val BATCH_MATCH_FIELD_KEYS = listOf(
    "artist", "title", "album", "year", "genre", "copyrightInfo", "lyricist", "trackNumber",
    "discNumber", "albumArtist", "comment", "composer", "cover",
)

/** The sources a batch match can search, in the config sheets' order. */
internal val BATCH_MATCH_SOURCES = listOf(Source.QM, Source.KG, Source.NE, Source.SODA, Source.ITUNES)

data class BatchMatchFieldConfig(val key: String, val enabled: Boolean = true, val mode: FieldMatchMode = FieldMatchMode.SUPPLEMENT)

data class BatchMatchConfig(
    val sources: List<Source> = listOf(Source.QM, Source.KG, Source.NE),
    val fields: List<BatchMatchFieldConfig> = BATCH_MATCH_FIELD_KEYS.map { BatchMatchFieldConfig(it) },
)

/** One song of a batch tag match; its state backs the result sheet. */
class BatchMatchItem(val audioFile: AudioFile) {
    val path = audioFile.path
    var matchStatus by mutableStateOf(MatchStatus.PENDING)
    var error by mutableStateOf<String?>(null)
    var originalData by mutableStateOf<Map<String, String?>>(emptyMap())
    var originalCoverBitmap by mutableStateOf<Bitmap?>(null)
    var originalCoverData by mutableStateOf<ByteArray?>(null)
    var hasOriginalCover by mutableStateOf(false)
    var similarityScore by mutableFloatStateOf(0f)
    var matchedData by mutableStateOf<Map<String, String>>(emptyMap())
    var matchSource by mutableStateOf<Source?>(null)
    var coverBitmap by mutableStateOf<Bitmap?>(null)
}

data class BatchMatchResult(val items: List<BatchMatchItem>) {
    val successCount: Int get() = items.count { it.matchStatus == MatchStatus.SUCCESS }
}

/** A song's tags and cover before matching (BatchMatchWorker.loadItemMetadata). */
internal class BatchMatchItemMetadata(
    val originalData: Map<String, String?>,
    val originalCoverBitmap: Bitmap?,
    val originalCoverData: ByteArray?,
)

private const val MAX_BATCH_COVER_SIZE = 1000

/** The bitmap shrunk to at most [MAX_BATCH_COVER_SIZE] px a side; a smaller one is returned as it is. */
internal fun scaleBitmap(bitmap: Bitmap): Bitmap {
    val largest = maxOf(bitmap.width, bitmap.height)
    if (largest <= MAX_BATCH_COVER_SIZE) return bitmap
    val scale = MAX_BATCH_COVER_SIZE.toFloat() / largest
    return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
}

/** Matches every file (at most 4 at a time); onComplete gets the items, on the main thread, once all are done. */
suspend fun performBatchMatch(
    context: Context,
    files: List<AudioFile>,
    config: BatchMatchConfig,
    isCancelled: () -> Boolean,
    onProgress: (Int, Int) -> Unit,
    onComplete: (BatchMatchResult) -> Unit,
) {
    val items = files.map { BatchMatchItem(it) }
    val prefs = context.getSharedPreferences(LyricsService.PREFS_NAME, Context.MODE_PRIVATE)
    val lyricsService = LyricsService(context)
    val client = OkHttpClient()
    val semaphore = Semaphore(4)
    val progressMutex = Mutex()
    val successCount = Ref.IntRef()
    val matchedCount = Ref.IntRef()
    coroutineScope {
        items.forEach { item ->
            launch(Dispatchers.IO) {
                BatchMatchWorker(
                    isCancelled, semaphore, item, context, progressMutex, config, lyricsService,
                    prefs.getString("itunesCountry", null) ?: "cn",
                    prefs.getBoolean("itunesConvertToSimplified", false),
                    prefs.getInt("amCoverSize", 1000),
                    prefs.getInt("qmCoverSize", 800),
                    prefs.getInt("neCoverSize", 1000),
                    client, successCount, matchedCount, onProgress, items.size,
                    prefs.getString("artistSeparator", null) ?: "/",
                ).run()
            }
        }
    }
    withContext(Dispatchers.Main) { onComplete(BatchMatchResult(items)) }
}

/** Writes each matched item's fields and new cover into its file; a failed write marks the item FAILED. */
suspend fun saveAllBatchMatches(context: Context, items: List<BatchMatchItem>, config: BatchMatchConfig) {
    for (item in items) {
        if (item.matchStatus != MatchStatus.SUCCESS) continue
        val cover = item.coverBitmap?.let { bitmap ->
            val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
            AudioMetadataWriter.CoverChange.Replace(bytes)
        }
        val values = item.matchedData.mapNotNull { (key, value) -> defaultTagForField(key)?.let { it to value } }.toMap()
        if (values.isEmpty() && cover == null) continue
        val result = AudioMetadataWriter.write(context, item.path, item.audioFile.mediaStoreId, values, cover)
        if (!result.success) {
            item.matchStatus = MatchStatus.FAILED
            item.error = result.errorMessage.ifEmpty { context.getString(R.string.ml_music_library_write_failed) }
        }
    }
}

/**
 * Takes one matched field back: the item forgets it and the file gets its value from before the
 * match ("cover": the original cover, or none when the song had none).
 */
suspend fun undoBatchMatchField(context: Context, item: BatchMatchItem, fieldKey: String) {
    coroutineScope {
        if (fieldKey == "cover") undoBatchMatchFieldCover(item) else undoBatchMatchFieldMatch(item, fieldKey)
    }
    if (fieldKey == "cover") {
        val cover = item.originalCoverData?.let { AudioMetadataWriter.CoverChange.Replace(it) }
            ?: AudioMetadataWriter.CoverChange.Remove.takeIf { !item.hasOriginalCover }
            ?: return
        AudioMetadataWriter.write(context, item.path, item.audioFile.mediaStoreId, emptyMap(), cover)
    } else {
        val tag = defaultTagForField(fieldKey) ?: return
        AudioMetadataWriter.write(context, item.path, item.audioFile.mediaStoreId, mapOf(tag to item.originalData[fieldKey]))
    }
}
