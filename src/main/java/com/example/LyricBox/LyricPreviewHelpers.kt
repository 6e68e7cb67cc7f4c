package com.example.LyricBox

import android.util.Log
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import java.io.File

/** Timing logs of the preview's frame loops; off in builds. */
internal const val ENABLE_PREVIEW_PERF_DIAGNOSTIC_LOG = false

/** A gap of at least this long between two sung lines (or before the first) shows an interlude line. */
internal const val INTERLUDE_MIN_GAP_MS = 5_000L

internal fun logPreviewPerf(message: String) {
    Log.d("LyricPreviewPerf", message)
}

internal fun logAutoScroll(message: String) {
    Log.d("LyricAutoScroll", message)
}

/** Whether two paths name the same file (after normalising); a null or blank path matches nothing. */
fun samePath(a: String?, b: String?): Boolean {
    if (a.isNullOrBlank() || b.isNullOrBlank()) return false
    return a == b || File(a).absoluteFile.normalize() == File(b).absoluteFile.normalize()
}

/** Shows the status and navigation bars again after the preview hid them. */
fun showLyricSystemBarsCompat(window: Window) {
    WindowCompat.getInsetsController(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
}

/**
 * Inserts an interlude line (no words, `isInterlude`) into every gap of at least
 * [INTERLUDE_MIN_GAP_MS] between the end of the lines sung so far and the next line, and before a
 * first line that starts that late. Background lines count for the end but open no gap.
 */
fun detectAndInsertInterludeLines(lines: List<NewPreviewLyricLine>): List<NewPreviewLyricLine> {
    if (lines.isEmpty()) return lines
    val result = ArrayList<NewPreviewLyricLine>(lines.size + 4)
    var sungUntil = 0L
    lines.forEach { line ->
        if (!line.isBackground && !line.isInterlude && line.begin - sungUntil >= INTERLUDE_MIN_GAP_MS) {
            result += NewPreviewLyricLine(words = emptyList(), begin = sungUntil, end = line.begin, isInterlude = true)
        }
        result += line
        sungUntil = maxOf(sungUntil, line.end)
    }
    return result
}

/** How strongly a sung word glows. */
enum class LyricGlowLevel { NONE, SOFT, STRONG }

private val MV_VIDEO_EXTENSIONS = listOf("mp4", "mkv", "webm", "mov")

/**
 * The music video of an audio file: a same-name video next to it or in its `MV` folder; null
 * when there is none.
 */
fun getMvPathForAudio(audioPath: String?): String? {
    if (audioPath.isNullOrBlank()) return null
    val audio = File(audioPath)
    val folders = listOfNotNull(audio.parentFile, audio.parentFile?.let { File(it, "MV") })
    return folders.firstNotNullOfOrNull { folder ->
        MV_VIDEO_EXTENSIONS.firstNotNullOfOrNull { ext ->
            File(folder, "${audio.nameWithoutExtension}.$ext").takeIf { it.isFile }?.path
        }
    }
}

/** The frame of a video at [timeMs] (nearest key frame), or null without a video or frame. */
fun captureVideoFrameBitmap(videoPath: String?, timeMs: Long): android.graphics.Bitmap? {
    if (videoPath.isNullOrBlank() || !File(videoPath).isFile) return null
    val retriever = android.media.MediaMetadataRetriever()
    return try {
        retriever.setDataSource(videoPath)
        retriever.getFrameAtTime(timeMs.coerceAtLeast(0L) * 1000L, android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (_: Exception) {
        null
    } finally {
        runCatching { retriever.release() }
    }
}

/**
 * Tags, cover and stream facts of the previewed file; [title] stands in for a missing title tag and
 * [bootstrapCover] for a missing embedded cover. The format is the file's extension and the bit
 * rate its size over its duration. Loudness is not measured here, so
 * [includePremiumLoudnessMetrics] changes nothing yet.
 */
fun loadAudioMetadata(
    context: android.content.Context,
    sourcePath: String,
    title: String,
    mediaStoreId: Long,
    bootstrapCover: android.graphics.Bitmap?,
    includePremiumLoudnessMetrics: Boolean,
): PreviewAudioMetadata {
    val tags = runCatching { com.example.LyricBox.utils.AudioMetadataReader.readMetadata(context, sourcePath, mediaStoreId) }.getOrNull()
    // The cover the caller already loaded (sized for the preview) stands; else the embedded one is decoded.
    val cover = bootstrapCover ?: tags?.cover?.let { runCatching { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }.getOrNull() }
    val file = File(sourcePath)
    val durationMs = tags?.duration ?: 0L
    return PreviewAudioMetadata(
        title = tags?.title?.ifBlank { null } ?: title,
        artist = tags?.artist.orEmpty(),
        album = tags?.album.orEmpty(),
        coverBitmap = cover,
        durationMs = durationMs,
        codec = file.extension.uppercase(),
        bitRateKbps = if (durationMs > 0L && file.isFile) (file.length() * 8 / durationMs).toInt() else 0,
    )
}
