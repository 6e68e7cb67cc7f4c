/*
 * Matches one audio file against online lyric and metadata sources and records the outcome on its
 * BatchMatchItem. run skips cancelled work, takes a permit from the shared semaphore and calls
 * matchItem. matchItem reads the file's tags and cover, builds a search keyword, scores each
 * source's candidates by fuzzy title and artist similarity and fetches detail for the best one.
 * When the score reaches 0.80 it fills matchedData and may download a cover. finish then drops
 * cover references, returns the permit and bumps the shared matchedCount under progressMutex
 * before reporting progress on the main thread.
 */
package com.example.LyricBox

import android.content.Context
import android.util.Log
import android.graphics.BitmapFactory
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 批量匹配工作协程 - 处理单个音频文件的在线匹配
 */
internal class BatchMatchWorker(
    private val isCancelled: () -> Boolean,  // 取消检查回调
    private val semaphore: Semaphore,  // 并发控制信号量
    private val item: BatchMatchItem,
    private val context: Context,
    private val progressMutex: Mutex,
    private val config: BatchMatchConfig,
    private val lyricsService: LyricsService,
    private val itunesCountry: String,
    private val itunesConvertToSimplified: Boolean,
    private val amCoverSize: Int,
    private val qmCoverSize: Int,
    private val neCoverSize: Int,
    private val client: OkHttpClient,
    private val successCount: Ref.IntRef,
    private val matchedCount: Ref.IntRef,
    private val onProgress: (Int, Int) -> Unit,
    private val total: Int,
    private val artistSeparator: String,
) {
    /** 执行工作协程的主流程 */
    suspend fun run() {
        // Returning before acquire means a cancelled worker never waits for a permit, and finish
        // is not reached, so no release happens without an acquire.
        if (isCancelled()) return
        // Suspends until a permit is free, bounding how many workers match at once; the matching
        // release is in finish.
        semaphore.acquire()
        try {
            // Checked again because cancellation may have happened while waiting for the permit.
            if (!isCancelled()) {
                matchItem()
            }
        } catch (e: Exception) {
            // Any exception from matchItem marks the item failed, using the exception message or a
            // localized fallback when the message is null.
            item.matchStatus = MatchStatus.FAILED
            item.error = e.message ?: context.getString(R.string.ml_music_library_unknown_error)
            Log.e("BatchMatch", "Error matching ${item.audioFile.displayTitle}", e)
        } finally {
            // In finally so the permit is returned and progress counted on success, skip and
            // failure alike.
            finish()
        }
    }

    /** 收尾：释放封面引用、释放信号量、更新进度 */
    private suspend fun finish() {
        // Frees the original cover bitmap and bytes once matching ends; hasOriginalCover, computed
        // in matchItem, keeps the earlier result.
        item.originalCoverBitmap = null
        item.originalCoverData = null
        semaphore.release()
        if (!isCancelled()) {
            // Incrementing under the mutex gives each concurrent worker a distinct count;
            // cancelled workers do not count.
            val count = progressMutex.withLock { ++matchedCount.element }
            withContext(Dispatchers.Main) { onProgress(count, total) }
        }
        // 每完成 10 项提示一次 GC
        if (matchedCount.element % 10 == 0) {
            // Triggers when the shared count is a multiple of 10, e.g. after the 10th or 20th
            // completed item.
            System.gc()
        }
    }

    /** 读取匹配前的标签与封面 */
    private suspend fun loadItemMetadata(audioFile: AudioFile): BatchMatchItemMetadata = withContext(Dispatchers.IO) {
        // Reads tags on the IO dispatcher and maps each field key to its tag value, null when the
        // field has no default tag, dropping "cover" because the cover is kept separately. The
        // cover bytes are decoded and scaled; the bitmap is null when there is no cover or it
        // cannot be decoded.
        AudioMetadataReader.withTagFile(context, audioFile.path, audioFile.mediaStoreId) { tags ->
            val cover = tags.cover
            BatchMatchItemMetadata(
                BATCH_MATCH_FIELD_KEYS.associateWith { key -> defaultTagForField(key)?.let(tags::get) } - "cover",
                cover?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let(::scaleBitmap),
                cover,
            )
        }
    }

    /** 匹配单项音频，搜索在线源、计算相似度、获取匹配结果 */
    private suspend fun matchItem() {
        // Set before any I/O; an exception thrown later is turned into FAILED by run.
        item.matchStatus = MatchStatus.MATCHING
        val audioFile = item.audioFile

        val metadataItem = loadItemMetadata(audioFile)
        // Stored on the item so SUPPLEMENT mode can later test which tags are already filled.
        item.originalData = metadataItem.originalData
        item.originalCoverBitmap = metadataItem.originalCoverBitmap
        item.originalCoverData = metadataItem.originalCoverData

        // Fallback keyword, e.g. "/music/Artist - Song.mp3" gives "Artist - Song".
        val baseNameKeyword = File(audioFile.path).nameWithoutExtension

        // 检测是否有原封面（封面数据或 Bitmap）
        item.hasOriginalCover = item.originalCoverData != null || item.originalCoverBitmap != null

        var searchTitle: String
        val searchArtist: String
        // Tag title and artist are used only when both are non-empty; otherwise the file name is
        // parsed.
        if (audioFile.title.isNotEmpty() && audioFile.artist.isNotEmpty()) {
            searchTitle = audioFile.title
            searchArtist = audioFile.artist
        } else {
            val (t, a) = parseFileName(baseNameKeyword)
            searchTitle = t
            searchArtist = a
            // 未解析出艺术家时，整体文件名作为标题搜索
            if (searchArtist.isEmpty()) {
                // With no artist parsed, the whole base name becomes the title compared against
                // candidates.
                searchTitle = baseNameKeyword
            }
        }

        var searchKeyword = buildVerbatimLyricsSearchKeyword(searchTitle, searchArtist)
        // An empty built keyword falls back to the base name.
        if (searchKeyword.isEmpty()) searchKeyword = baseNameKeyword
        if (searchKeyword.isBlank()) {
            // A blank keyword, e.g. a whitespace-only file name, skips the item without any
            // network call.
            item.matchStatus = MatchStatus.SKIPPED
            item.error = context.getString(R.string.ml_music_library_no_valid_search_keyword)
            return
        }

        val detectedTitle = searchTitle.lowercase().trim()
        val detectedArtist = searchArtist.lowercase().trim()

        var bestDetail: SongInfo? = null
        // Starting at 0 with strict greater-than comparisons means a zero-scoring result is never
        // chosen.
        var bestScore = 0f
        var matchedSource: Source? = null

        // Sources are tried in config order, stopping at the first whose fetched detail scores at
        // least 0.80.
        for (source in config.sources) {
            try {
                val result = lyricsService.searchFromSource(
                    searchKeyword, source, itunesCountry, itunesConvertToSimplified,
                    amCoverSize, qmCoverSize, neCoverSize
                )
                if (result.isEmpty()) continue

                var bestFuzzyMatch: SongInfo? = null
                var bestFuzzyScore = 0f
                for (candidate in result) {
                    val apiTitle = (candidate.title ?: "").lowercase().trim()
                    // Multiple artists are joined with "/" for comparison.
                    val apiArtist = candidate.artist.joinToString("/").lowercase().trim()

                    val titleScore = calculateMaxSimilarity(detectedTitle, apiTitle)
                    val artistScore = if (detectedArtist.isNotEmpty()) {
                        calculateArtistSimilarity(detectedArtist, apiArtist)
                    } else {
                        // Without a detected artist the artist part scores 1, so the score is
                        // titleScore * 0.7 + 0.3.
                        1f
                    }

                    val positionScore = if (detectedArtist.isNotEmpty()) {
                        // Covers title and artist swapped between the tags and the source,
                        // weighted 0.7 and 0.3.
                        calculateMaxSimilarity(detectedTitle, apiArtist) * 0.7f +
                                calculateArtistSimilarity(detectedArtist, apiTitle) * 0.3f
                    } else {
                        0f
                    }

                    // E.g. titleScore 0.9 and artistScore 0.5 give 0.63 + 0.15 = 0.78; a
                    // positionScore of 0.85 would win instead.
                    val score = maxOf(
                        titleScore * 0.7f + artistScore * 0.3f,
                        positionScore
                    )

                    if (score > bestFuzzyScore) {
                        bestFuzzyScore = score
                        bestFuzzyMatch = candidate
                    }
                }

                if (bestFuzzyMatch != null) {
                    // Detail is fetched only for each source's best candidate; a null detail
                    // leaves that source without effect.
                    val detail = lyricsService.getMusicDetail(
                        bestFuzzyMatch, itunesCountry, itunesConvertToSimplified,
                        amCoverSize, qmCoverSize, neCoverSize
                    )

                    if (detail != null) {
                        if (bestFuzzyScore > bestScore) {
                            bestDetail = detail
                            bestScore = bestFuzzyScore
                            matchedSource = source
                        }
                        if (bestFuzzyScore >= 0.80f) break
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates, while other errors only skip that
                // source with a warning.
                throw e
            } catch (e: Exception) {
                Log.w("BatchMatch", "Search failed for source $source: ${e.message}")
            }
        }

        if (bestDetail == null || matchedSource == null) {
            // No source produced any detail.
            item.matchStatus = MatchStatus.FAILED
            item.error = context.getString(R.string.ml_music_library_no_match_result)
            return
        }

        // Recorded even when below the threshold.
        item.similarityScore = bestScore
        if (bestScore >= 0.80f) {
            // 根据字段配置生成匹配数据
            val matchedData = mutableMapOf<String, String>()
            config.fields.filter { it.enabled }.forEach { field ->
                val shouldMatch = when (field.mode) {
                    // SUPPLEMENT fills only fields blank in the original tags, OVERWRITE always;
                    // empty values from the detail are never written, and keys not listed below,
                    // like "cover", add nothing here.
                    FieldMatchMode.SUPPLEMENT -> item.originalData[field.key].isNullOrBlank()
                    FieldMatchMode.OVERWRITE -> true
                }
                if (shouldMatch) {
                    when (field.key) {
                        "artist" -> if (bestDetail.artist.isNotEmpty()) matchedData["artist"] = bestDetail.artist.joinToString(artistSeparator)
                        "title" -> bestDetail.title?.takeIf { it.isNotEmpty() }?.let { matchedData["title"] = it }
                        "album" -> bestDetail.album?.takeIf { it.isNotEmpty() }?.let { matchedData["album"] = it }
                        "year" -> bestDetail.year?.takeIf { it.isNotEmpty() }?.let { matchedData["year"] = it }
                        "genre" -> bestDetail.genre?.takeIf { it.isNotEmpty() }?.let { matchedData["genre"] = it }
                        "copyrightInfo" -> bestDetail.copyright?.takeIf { it.isNotEmpty() }?.let { matchedData["copyrightInfo"] = it }
                        "lyricist" -> bestDetail.lyricist?.takeIf { it.isNotEmpty() }?.let { matchedData["lyricist"] = it }
                        "trackNumber" -> bestDetail.trackNumber?.takeIf { it.isNotEmpty() }?.let { matchedData["trackNumber"] = it }
                        "discNumber" -> bestDetail.discNumber?.takeIf { it.isNotEmpty() }?.let { matchedData["discNumber"] = it }
                        "albumArtist" -> bestDetail.albumArtist?.takeIf { it.isNotEmpty() }?.let { matchedData["albumArtist"] = it }
                        "comment" -> bestDetail.comment?.takeIf { it.isNotEmpty() }?.let { matchedData["comment"] = it }
                        "composer" -> bestDetail.composer?.takeIf { it.isNotEmpty() }?.let { matchedData["composer"] = it }
                    }
                }
            }
            item.matchedData = matchedData
            item.matchStatus = MatchStatus.SUCCESS
            item.matchSource = matchedSource

            // 下载封面 - 仅在字段配置允许且需要时
            val coverField = config.fields.find { it.key == "cover" }
            // A missing or disabled cover field never downloads; SUPPLEMENT downloads only when
            // the file had no cover.
            val shouldDownloadCover = if (coverField != null && coverField.enabled) {
                when (coverField.mode) {
                    FieldMatchMode.OVERWRITE -> true
                    FieldMatchMode.SUPPLEMENT -> !item.hasOriginalCover
                }
            } else {
                false
            }
            if (shouldDownloadCover && bestDetail.coverUrl != null && bestDetail.coverUrl.isNotEmpty()) {
                // 封面下载失败时忽略，不影响匹配结果
                try {
                    // execute blocks the current thread until the response arrives; use closes the
                    // response afterwards.
                    client.newCall(Request.Builder().url(bestDetail.coverUrl).build())
                        .execute()
                        .use { response ->
                            response.body?.bytes()?.let { bytes ->
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { originalBitmap ->
                                    item.coverBitmap = scaleBitmap(originalBitmap)
                                    // Recycles the full-size bitmap only when scaleBitmap returned
                                    // a new one, so the stored coverBitmap is never recycled.
                                    // Download errors are ignored and the status stays SUCCESS.
                                    if (originalBitmap != item.coverBitmap) originalBitmap.recycle()
                                }
                            }
                        }
                } catch (e: Exception) {
                }
            }
            // Counts only matches at or above 0.80.
            successCount.element++
        } else {
            item.matchStatus = MatchStatus.FAILED
            // The score is passed as a percentage, e.g. 0.72 becomes 72, alongside the threshold
            // 80.
            item.error = context.getString(R.string.ml_music_library_similarity_too_low_with_threshold, bestScore * 100, 80)
        }
    }
}
