/*
 * Starts a sort chain for MonthlyArtistPlaybackSummary items, ordering by totalDurationMs with the
 * largest first; it casts both arguments, so other types throw ClassCastException.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class DailyArtistDurationDescendingComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val a = o1 as MonthlyArtistPlaybackSummary
        val b = o2 as MonthlyArtistPlaybackSummary
        // The arguments are swapped, so 9000 sorts before 4000.
        return compareValues(b.totalDurationMs, a.totalDurationMs)
    }
}
