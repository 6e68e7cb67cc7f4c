package com.example.LyricBox

import java.util.Locale

/**
 * The one time-string form of the lyric line types (`LyricTimeUnit.startTime/endTime`, LRC and
 * TTML output): "mm:ss.SSS", with an hour field "h:mm:ss.SSS" from one hour on. An empty string
 * means "no time".
 */
fun formatLyricTime(ms: Long): String {
    val value = ms.coerceAtLeast(0L)
    val hours = value / 3_600_000L
    val minutes = value / 60_000L % 60L
    val seconds = value / 1_000L % 60L
    val millis = value % 1_000L
    return if (hours > 0L) {
        String.format(Locale.ROOT, "%d:%02d:%02d.%03d", hours, minutes, seconds, millis)
    } else {
        String.format(Locale.ROOT, "%02d:%02d.%03d", minutes, seconds, millis)
    }
}

private val clockTimePattern = Regex("^(?:(\\d+):)?(\\d+):(\\d{1,2})(?:[.:,](\\d{1,3})\\d*)?$")
private val offsetTimePattern = Regex("^(\\d+(?:\\.\\d+)?)(h|m|s|ms)?$")

/**
 * Reads "[h:]mm:ss[.fff]" (a 1 to 3 digit fraction scaled by its length, so ".5" is 500 ms and
 * ".05" 50 ms) and TTML offset times ("12.5s", "1500ms", "12.5"). Null for blank or other text.
 */
fun parseLyricTimeMs(text: String): Long? {
    val value = text.trim()
    if (value.isEmpty()) return null
    clockTimePattern.matchEntire(value)?.let { match ->
        val (hours, minutes, seconds, fraction) = match.destructured
        val fractionMs = if (fraction.isEmpty()) 0L else fraction.padEnd(3, '0').toLong()
        return ((hours.toLongOrNull() ?: 0L) * 3_600L + minutes.toLong() * 60L + seconds.toLong()) * 1_000L +
            fractionMs
    }
    val offset = offsetTimePattern.matchEntire(value) ?: return null
    val amount = offset.groupValues[1].toBigDecimal()
    val factor = when (offset.groupValues[2]) {
        "h" -> 3_600_000L
        "m" -> 60_000L
        "ms" -> 1L
        else -> 1_000L
    }
    return amount.multiply(factor.toBigDecimal()).toLong()
}

/** Start of a unit in ms, or null when it has no time. */
val LyricTimeUnit.startMs: Long? get() = parseLyricTimeMs(startTime)

/** End of a unit in ms, or null when it has no time. */
val LyricTimeUnit.endMs: Long? get() = parseLyricTimeMs(endTime)

/** The text of a line, its units joined. */
val LyricLine.text: String get() = timeUnits.joinToString("") { it.text }

val LyricLine.startMs: Long? get() = timeUnits.firstNotNullOfOrNull { it.startMs }

val LyricLine.endMs: Long? get() = timeUnits.asReversed().firstNotNullOfOrNull { it.endMs }
