package com.example.LyricBox

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import com.example.LyricBox.utils.AudioMetadataReader
import java.io.File

/*
 * The lyric preview's payload: lyric text (TTML, LRC/ELRC, from a tag or a same-name file next to
 * the audio, in the user's source order) turned into preview lines, and the small window helpers
 * the preview activity calls.
 */

private const val PREVIEW_LOG_TAG = "LyricPreview"

/** Parses TTML, LRC or ELRC text into preview lines, parsed lines, plain lines and creators; null when no line is timed. */
fun buildPlayerLyricPreviewPayloadFromContent(content: String): PlayerLyricPreviewPayload? {
    if (content.isBlank()) return null
    val parsed = runCatching { parseLyricContent(content) }.getOrNull() ?: return null
    val lines = parsed.lyricLines.mapIndexedNotNull { index, line ->
        val words = line.timeUnits.mapNotNull { unit ->
            val begin = parseLyricTimeMs(unit.startTime) ?: return@mapNotNull null
            val end = parseLyricTimeMs(unit.endTime) ?: begin
            NewPreviewLyricWord(
                text = unit.text,
                begin = begin,
                end = end,
                transliteration = unit.transliteration,
                charTransliterations = unit.charTransliterations,
            )
        }.let(::normalizePreviewWordsForDisplayClusters)
        if (words.isEmpty()) return@mapIndexedNotNull null
        val agent = parsed.agents.firstOrNull { it.id == line.agentId }
        NewPreviewLyricLine(
            words = words,
            translation = line.translation,
            isDuet = line.agentType == LyricAgentType.RIGHT,
            isBackground = line.agentType == LyricAgentType.BACKGROUND,
            agentId = line.agentId.ifBlank { null },
            agentType = agent?.type?.rawValue,
            agentDisplayName = agent?.name?.ifBlank { null },
            songPart = line.songPart,
            sourceParsedLineIndex = index,
        )
    }
    if (lines.isEmpty()) return null
    val plainLines = lines.filterNot { it.isBackground }.map { line ->
        PlainTextLyricLine(
            beginTime = formatLyricTime(line.begin),
            endTime = formatLyricTime(line.end),
            text = line.words.joinToString("") { it.text },
            translation = line.translation,
        )
    }
    return PlayerLyricPreviewPayload(
        lines = lines,
        creators = parsed.metadata.songwriterValues(),
        parsedLines = parsed.lyricLines,
        desktopPureTextLines = plainLines,
    )
}

/**
 * Loads the lyrics of an audio file in the order of [LyricSourcePriorityStore]: a same-name .ttml,
 * the TTMLLYRIC tag, a same-name .lrc/.elrc, the LYRICS tag. The first source that gives timed
 * lines wins; payloads are cached by path and file time.
 */
fun loadPlayerLyricPreviewPayloadForAudio(context: Context, audioPath: String, mediaStoreId: Long): PlayerLyricPreviewPayload? {
    if (audioPath.isBlank()) return null
    val audioFile = File(audioPath)
    val order = LyricSourcePriorityStore.load(context)
    fun sidecar(extension: String) = File(audioFile.parentFile, "${audioFile.nameWithoutExtension}.$extension")
    val sidecarTimes = listOf("ttml", "lrc", "elrc").joinToString(",") { sidecar(it).lastModified().toString() }
    val cacheKey = "$audioPath|${audioFile.lastModified()}|$sidecarTimes|${order.joinToString(",")}"
    playerLyricPreviewPayloadCache[cacheKey]?.let { return it }
    fun sibling(vararg extensions: String): String? = extensions.firstNotNullOfOrNull { extension ->
        sidecar(extension).takeIf { it.isFile }
            ?.let { runCatching { it.readText() }.getOrNull() }
    }
    for (option in order) {
        val content = when (option) {
            LyricSourcePriorityOption.EXTERNAL_TTML -> sibling("ttml")
            LyricSourcePriorityOption.EMBEDDED_TTML -> AudioMetadataReader.readMetadataField(context, audioPath, "TTMLLYRIC", mediaStoreId)
            LyricSourcePriorityOption.EXTERNAL_LRC_ELRC -> sibling("lrc", "elrc")
            LyricSourcePriorityOption.EMBEDDED_LYRICS -> AudioMetadataReader.readLyrics(context, audioPath, mediaStoreId)
        }
        val payload = content?.let(::buildPlayerLyricPreviewPayloadFromContent) ?: continue
        playerLyricPreviewPayloadCache[cacheKey] = payload
        return payload
    }
    return null
}

/**
 * Ties each background-vocal line to the main line sung before it (its source index) and places
 * it above that line when it starts earlier.
 */
fun reorganizeLyricsWithBackground(lines: List<NewPreviewLyricLine>): List<NewPreviewLyricLine> {
    var main: NewPreviewLyricLine? = null
    return lines.map { line ->
        if (!line.isBackground) {
            main = line
            line
        } else {
            val owner = main ?: return@map line
            line.copy(
                associatedMainSourceParsedLineIndex = owner.sourceParsedLineIndex,
                backgroundPlacement = if (line.begin < owner.begin) 1 else 0,
            )
        }
    }
}

private fun isClusterContinuation(text: String): Boolean {
    val first = text.firstOrNull() ?: return false
    val type = Character.getType(first)
    return type == Character.NON_SPACING_MARK.toInt() || type == Character.ENCLOSING_MARK.toInt() ||
        type == Character.COMBINING_SPACING_MARK.toInt() || first == '\u200D' || first in '\uFE00'..'\uFE0F' ||
        Character.isLowSurrogate(first)
}

/** Merges a word that starts with a combining mark, joiner or variation selector into the word before it. */
fun normalizePreviewWordsForDisplayClusters(words: List<NewPreviewLyricWord>): List<NewPreviewLyricWord> {
    if (words.size < 2) return words
    val result = ArrayList<NewPreviewLyricWord>(words.size)
    for (word in words) {
        val previous = result.lastOrNull()
        if (previous != null && (isClusterContinuation(word.text) || previous.text.endsWith('\u200D'))) {
            result[result.lastIndex] = previous.copy(
                text = previous.text + word.text,
                end = maxOf(previous.end, word.end),
                duration = maxOf(previous.end, word.end) - previous.begin,
                transliteration = previous.transliteration + word.transliteration,
            )
        } else {
            result += word
        }
    }
    return result
}

fun summarizeLyricsContentForLog(content: String): String =
    "chars=${content.length} lines=${content.lines().size} ttml=${isTtmlContent(content)}".also { Log.d(PREVIEW_LOG_TAG, it) }

fun summarizePreviewLyricLinesForLog(lines: List<NewPreviewLyricLine>): String =
    ("lines=${lines.size} background=${lines.count { it.isBackground }} duet=${lines.count { it.isDuet }} " +
        "span=${lines.firstOrNull()?.begin ?: 0}-${lines.lastOrNull()?.end ?: 0}").also { Log.d(PREVIEW_LOG_TAG, it) }

/** Lets the preview draw behind the system bars on every API level. */
fun applyLyricEdgeToEdgeWindowCompat(activity: ComponentActivity) {
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
}

/** The MediaStore content URI of an audio file by its path, or null. */
fun resolveMediaStoreAudioUri(context: Context, path: String): Uri? = runCatching {
    context.contentResolver.query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Audio.Media._ID),
        "${MediaStore.Audio.Media.DATA}=?",
        arrayOf(path),
        null,
    )?.use { cursor ->
        if (cursor.moveToFirst()) ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) else null
    }
}.getOrNull()
