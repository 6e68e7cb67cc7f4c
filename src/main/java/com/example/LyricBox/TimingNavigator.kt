/*
 * Maps a playback position in milliseconds to the index of the lyric line to highlight, scroll to,
 * or show as an interlude placeholder. The constructor splits the lines into three target lists
 * sorted by begin time, then turns two of them into parallel arrays of begin times and line
 * indices. Untimed entries are dropped from these arrays, and only the first line is kept for each
 * begin time. Lookups search these arrays with upperBound. Only findTargetIndex changes state, by
 * writing lastMatchedIndex and lastQueryPosition.
 */
package com.example.LyricBox

internal class TimingNavigator(private val lyricLines: List<NewPreviewLyricLine>) {
    /**
     * Both stay -1 until findTargetIndex first returns a match. A call on an empty navigator
     * returns before writing them.
     */
    var lastMatchedIndex = -1
    var lastQueryPosition = -1L
    val autoScrollLineTimings = buildAutoScrollLineTimings(lyricLines)
    /**
     * Ties on begin are ordered by line index, so the deduplication in init keeps the earliest
     * line for each begin.
     */
    private val eligibleTargets = lyricLines
        .mapIndexedNotNull { index, line ->
            if (!line.isBackground && !line.isInterlude) {
                TimedLyricIndex(index, line.begin, line.end)
            } else {
                null
            }
        }
        .sortedWith(compareBy<TimedLyricIndex> { it.begin }.thenBy { it.index })
    private val autoScrollTargets = lyricLines
        .mapIndexedNotNull { index, line ->
            when {
                line.isInterlude -> null
                !line.isBackground -> TimedLyricIndex(index, line.begin, line.end)
                // A background line counts only when isLeadingBackgroundLyricLine accepts it. Its
                // span comes from the original begin and end, and the end uses the next line,
                // which is null at the end of the list.
                isLeadingBackgroundLyricLine(lyricLines, index) -> TimedLyricIndex(
                    index = index,
                    begin = getLyricLineOriginalBegin(line),
                    end = getLyricLineOriginalEnd(line, lyricLines.getOrNull(index + 1))
                )
                else -> null
            }
        }
        .sortedWith(compareBy<TimedLyricIndex> { it.begin }.thenBy { it.index })
    private val interludeTargets = lyricLines
        .mapIndexedNotNull { index, line ->
            if (line.isInterlude) {
                TimedLyricIndex(index, line.begin, line.end)
            } else {
                null
            }
        }
        .sortedWith(compareBy<TimedLyricIndex> { it.begin }.thenBy { it.index })
    private val interludeTargetBegins = LongArray(interludeTargets.size) { interludeTargets[it].begin }
    /**
     * This is the first line in list order, not the earliest begin. It is -1 when no line is
     * eligible.
     */
    private val firstEligibleTargetIndex = lyricLines.indexOfFirst { !it.isBackground && !it.isInterlude }
    private val eligibleTargetBegins: LongArray
    private val eligibleTargetIndices: IntArray
    /**
     * This is the earliest-beginning auto-scroll target after sorting. It falls back to the first
     * eligible line when there are none.
     */
    private val firstAutoScrollTargetIndex = autoScrollTargets.firstOrNull()?.index
        ?: firstEligibleTargetIndex
    private val autoScrollTargetBegins: LongArray
    private val autoScrollTargetIndices: IntArray

    init {
        val beginValues = ArrayList<Long>()
        val indexValues = ArrayList<Int>()
        var lastBegin: Long? = null
        eligibleTargets.forEach { target ->
            if (target.begin <= -1L) return@forEach
            if (lastBegin == null || lastBegin != target.begin) {
                beginValues.add(target.begin)
                indexValues.add(target.index)
                lastBegin = target.begin
            }
        }
        eligibleTargetBegins = beginValues.toLongArray()
        eligibleTargetIndices = indexValues.toIntArray()

        val autoScrollBeginValues = ArrayList<Long>()
        val autoScrollIndexValues = ArrayList<Int>()
        var lastAutoScrollBegin: Long? = null
        autoScrollTargets.forEach { target ->
            if (target.begin <= -1L) return@forEach
            if (lastAutoScrollBegin == null || lastAutoScrollBegin != target.begin) {
                autoScrollBeginValues.add(target.begin)
                autoScrollIndexValues.add(target.index)
                lastAutoScrollBegin = target.begin
            }
        }
        autoScrollTargetBegins = autoScrollBeginValues.toLongArray()
        autoScrollTargetIndices = autoScrollIndexValues.toIntArray()
    }

    fun findActiveInterludeIndex(timeMs: Long): Int {
        if (interludeTargets.isEmpty()) return -1
        // The loop scans backward from just before the insertion point. A negative begin is
        // clamped to 0, and spans with an end at or before the begin are skipped. The first span
        // that covers timeMs wins, which is the one with the latest begin.
        for (i in upperBound(interludeTargetBegins, timeMs) - 1 downTo 0) {
            val target = interludeTargets[i]
            val begin = target.begin.coerceAtLeast(0L)
            if (target.end <= begin) continue
            if (timeMs >= begin && timeMs < target.end) return target.index
        }
        return -1
    }

    fun findAutoScrollTargetIndex(position: Long): Int {
        if (autoScrollTargetIndices.isEmpty()) return -1
        val insertion = upperBound(autoScrollTargetBegins, position)
        // With begins [1000, 2500], an insertion point of 0 (for example at position 500) gives
        // -1, so the fallback index is returned instead.
        val candidateIndex = insertion - 1
        return if (candidateIndex >= 0) {
            autoScrollTargetIndices[candidateIndex]
        } else {
            firstAutoScrollTargetIndex
        }
    }

    fun findTargetIndex(position: Long): Int {
        if (eligibleTargetIndices.isEmpty()) return -1
        val insertion = upperBound(eligibleTargetBegins, position)
        val candidateIndex = insertion - 1
        return if (candidateIndex >= 0) {
            eligibleTargetIndices[candidateIndex]
        } else {
            firstEligibleTargetIndex
        }.also {
            lastMatchedIndex = it
            lastQueryPosition = position
        }
    }

    fun findVisibleInterludePlaceholderIndices(
        timeMs: Long,
        includeDebugHold: Boolean,
        debugHoldMs: Long
    ): Set<Int> {
        if (interludeTargets.isEmpty()) return emptySet()
        val result = LinkedHashSet<Int>()
        // Every interlude is checked linearly, so overlapping interludes can all be returned. The
        // set keeps begin order.
        interludeTargets.forEach { target ->
            val inInterludeRange = if (target.begin <= 0L) {
                timeMs >= 0L && timeMs < target.end
            } else {
                timeMs >= target.begin && timeMs < target.end
            }
            // The debug hold keeps a placeholder visible after its end. With end 5000 and
            // debugHoldMs 800, times from 5000 to 5799 still match.
            val inDebugHold = includeDebugHold &&
                timeMs >= target.end &&
                timeMs < (target.end + debugHoldMs)
            if (inInterludeRange || inDebugHold) {
                result.add(target.index)
            }
        }
        return result
    }
}
