/*
 * Matches one audio item against online lyric sources and records the outcome on the item itself.
 * It reads the item's current lyrics, derives a title and artist, searches each configured source
 * in order, and keeps the best-scoring result at or above 0.9 that has non-empty lyrics. The
 * winner is turned into plain text and, when word timings exist, LRC text, shaped by the mode,
 * translation and metadata settings. Concurrent callers share the semaphore, the mutex-guarded
 * matched counter and the success counter, and the finally block releases the permit and reports
 * progress once per item that acquired it.
 */
package com.example.LyricBox

import android.content.Context
import android.util.Log
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.lyrics.models.VerbatimLyricsResult
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 单个歌词匹配任务（CoroutineScope 扩展）
 */
suspend fun CoroutineScope.runBatchLyricsMatchTask(
    item: BatchLyricMatchItem,
    total: Int,
    config: BatchLyricMatchConfig,
    context: Context,
    lyricsService: LyricsService,
    semaphore: Semaphore,
    progressMutex: Mutex,
    successCount: Ref.IntRef,
    matchedCount: Ref.IntRef,
    onProgress: (Int, Int) -> Unit,
    isCancelled: () -> Boolean
) {
    // This return comes before the permit is taken and outside the try, so it neither releases the
    // semaphore nor counts progress; the return at the second check goes through finally and does
    // both.
    if (isCancelled()) return

    semaphore.acquire()
    try {
        if (isCancelled()) return

        item.matchStatus = MatchStatus.MATCHING

        // 1. 按匹配方式提取原始歌词
        val originalLyrics = if (config.mode == LyricMatchMode.EXTERNAL) {
            // Only a sibling file with the same base name and an lrc extension is read; if it is
            // absent the original lyrics stay null.
            resolveExternalLyricsFile(item.audioFile.path, "lrc")
                ?.takeIf { it.exists() }
                ?.let { readExternalLyricsWithFallback(context, it) }
        } else {
            extractEmbeddedLyrics(context, item.audioFile.path, item.audioFile.mediaStoreId)
        }
        // Kept on the item so the SUPPLEMENT check below can see it; finally clears it on every
        // path.
        item.originalLyrics = originalLyrics

        // 2. 构建搜索关键词（使用统一的关键词构建方法）
        val nameWithoutExt = File(item.audioFile.path).nameWithoutExtension
        // Tags are used only when both title and artist are present; otherwise the file name is
        // parsed, and if no artist comes out the whole base name becomes the title with an empty
        // artist.
        val (finalTitle, finalArtist) = if (item.audioFile.title.isEmpty() || item.audioFile.artist.isEmpty()) {
            val (parsedTitle, parsedArtist) = parseFileName(nameWithoutExt)
            if (parsedArtist.isNotEmpty()) {
                Pair(parsedTitle, parsedArtist)
            } else {
                Pair(nameWithoutExt, "")
            }
        } else {
            Pair(item.audioFile.title, item.audioFile.artist)
        }
        // An empty built keyword falls back to the bare file name, and only if that is blank too
        // is the item skipped.
        val searchKeyword = buildVerbatimLyricsSearchKeyword(finalTitle, finalArtist).ifEmpty { nameWithoutExt }
        // 空关键词检查（释放许可和进度计数由 finally 统一处理）
        if (searchKeyword.isBlank()) {
            item.matchStatus = MatchStatus.SKIPPED
            item.error = context.getString(R.string.ml_music_library_no_valid_search_keyword)
            return
        }

        // 3. 基于用户选择的音源顺序进行搜索
        var bestResult: VerbatimLyricsResult? = null
        var bestSource: Source? = null
        var maxSimilarity = 0f

        // Sources are tried in the configured order, and a later result replaces the best only
        // with a strictly higher score, so on a tie the earlier source wins.
        for (source in config.sources) {
            try {
                val searchResults = lyricsService.searchFromSource(searchKeyword, source)

                // Match audio file with search results using 0.3*Artist + 0.7*Title logic
                for (result in searchResults) {
                    val resultTitle = result.title?.lowercase()?.trim() ?: ""
                    val resultArtist = result.artist.joinToString("/").lowercase().trim()
                    val targetTitle = finalTitle.lowercase().trim()
                    val targetArtist = finalArtist.lowercase().trim()

                    // Standard Weighted Score
                    val titleSimilarity = calculateMaxSimilarity(targetTitle, resultTitle)
                    val artistSimilarity = if (targetArtist.isNotEmpty()) {
                        calculateArtistSimilarity(targetArtist, resultArtist)
                    } else 1.0f

                    // Swapped Score (Title<=>Artist)
                    // Helps when title is "Artist Name" or artist is "Song Name"
                    val swappedScore = if (targetArtist.isNotEmpty()) {
                         0.7f * calculateMaxSimilarity(targetTitle, resultArtist) +
                         0.3f * calculateArtistSimilarity(targetArtist, resultTitle)
                    } else 0f

                    // For example, title 1.0 and artist 0.7 give 0.21 + 0.7 = 0.91 and pass, while
                    // artist 0.6 gives 0.88 and fails; with no artist the artist part is 1.0, so
                    // the title needs about 0.86.
                    val weightedScore = 0.3f * artistSimilarity + 0.7f * titleSimilarity

                    val score = maxOf(weightedScore, swappedScore)

                    // Check if meets threshold and is the best match
                    if (score >= 0.9f && score > maxSimilarity) {
                        // Lyrics are fetched only for a candidate that beats the current best, and
                        // a candidate with empty lyrics does not raise the bar for the ones after
                        // it.
                        val lyricsResult = lyricsService.getLyricsFromSource(result)
                        // 仅在拿到有效歌词时才更新最佳结果
                        if (lyricsResult.lyrics?.orig?.isNotEmpty() == true) {
                            bestResult = lyricsResult
                            bestSource = source
                            maxSimilarity = score
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not logged away as a failed source; any other error
                // skips only this source.
                throw e
            } catch (e: Exception) {
                Log.w("BatchLyricsMatch", "Search failed for source $source: ${e.message}")
            }
        }

        // 4. 处理结果
        val result = bestResult
        if (result == null || maxSimilarity < 0.9f) {
            item.matchStatus = MatchStatus.FAILED
            item.error = if (maxSimilarity < 0.9f) {
                context.getString(R.string.ml_music_library_similarity_too_low_with_threshold, maxSimilarity * 100, 90)
            } else {
                context.getString(R.string.ml_music_library_no_valid_lyrics_found)
            }
            return
        }

        item.similarityScore = maxSimilarity
        item.matchStatus = MatchStatus.SUCCESS
        item.matchSource = bestSource
        item.lyricType = config.lyricType

        val hasExistingLyrics = item.originalLyrics?.isNotEmpty() == true
        when (config.mode) {
            LyricMatchMode.EXTERNAL -> Unit
            // This check runs after the search and turns an already SUCCESS item into SKIPPED,
            // returning before the success counter is raised.
            LyricMatchMode.SUPPLEMENT -> {
                if (hasExistingLyrics) {
                    item.matchStatus = MatchStatus.SKIPPED
                    item.error = context.getString(R.string.ml_music_library_existing_lyrics_skipped_in_supplement_mode)
                    return
                }
            }
            LyricMatchMode.OVERWRITE -> Unit
        }

        val origLines = result.lyrics?.orig
        val tsLines = result.lyrics?.ts ?: emptyList()

        if (origLines != null) {
            // 按行拼接逐字文本
            var finalMatchedLyrics = origLines.joinToString("\n") { line ->
                line.words.joinToString("") { word -> word.text }
            }

            // The translation is appended as a block after all original lines, not interleaved
            // line by line.
            if (config.includeTranslation && tsLines.isNotEmpty()) {
                finalMatchedLyrics += "\n" + tsLines.joinToString("\n") { line ->
                    line.words.joinToString("") { word -> word.text }
                }
            }

            // 去掉首行标题及含冒号的元数据行
            if (config.filterMetadata) {
                val lines = finalMatchedLyrics.lines()
                // For example, "Song - Singer" as the first line is dropped, and a later "Lyrics:
                // Name" or one with a full-width colon is removed, as are blank lines.
                val startIdx = if (lines.isNotEmpty() && lines[0].contains("-")) 1 else 0
                finalMatchedLyrics = lines.subList(startIdx, lines.size).filter { line ->
                    val trimmed = line.trim()
                    trimmed.isNotEmpty() && !trimmed.contains(":") && !trimmed.contains("\uff1a")
                }.joinToString("\n")
            }
            item.matchedLyrics = finalMatchedLyrics

            // A single word with a start time is enough to treat the whole result as word-timed
            // and build LRC from the line data; otherwise the plain text built above is stored as
            // the LRC text.
            val isVerbatim = origLines.any { it.words.any { w -> w.start != null } }
            item.verbatimLyrics = isVerbatim

            val lrcLyrics = if (isVerbatim) {
                // 已经是逐字，直接转 LRC
                convertToLrc(
                    origLines,
                    tsLines,
                    config.lyricType,
                    config.includeTranslation,
                    config.filterMetadata
                )
            } else {
                // 非逐字歌词，按行保存
                // (the lines, translation and metadata filter already built above)
                finalMatchedLyrics
            }
            item.matchedLyricsLrc = lrcLyrics
        }
        successCount.element++
    } catch (e: Exception) {
        item.matchStatus = MatchStatus.FAILED
        val errorMsg = e.message ?: context.getString(R.string.ml_music_library_unknown_error)
        item.error = errorMsg
        Log.e("BatchLyricsMatch", "Error matching ${item.audioFile.displayTitle}", e)
    } finally {
        // 清空原始歌词
        item.originalLyrics = null

        semaphore.release()

        // 更新进度计数
        if (!isCancelled()) {
            // The increment runs under the mutex so concurrent tasks each get a distinct count,
            // and the callback runs on the main thread.
            val count = progressMutex.withLock { ++matchedCount.element }
            withContext(Dispatchers.Main) { onProgress(count, total) }
        }

        // 定期触发 GC
        if (matchedCount.element % 10 == 0) {
            System.gc()
        }
    }
}
