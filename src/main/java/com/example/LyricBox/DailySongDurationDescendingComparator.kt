/*
 * Starts a sort chain for MonthlySongPlaybackSummary items, ordering by totalDurationMs with the
 * largest first; it casts both arguments, so other types throw ClassCastException.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class DailySongDurationDescendingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val a = o1 as MonthlySongPlaybackSummary
        val b = o2 as MonthlySongPlaybackSummary
        // The arguments are swapped, so 9000 sorts before 4000.
        return compareValues(b.totalDurationMs, a.totalDurationMs)
    }
}
