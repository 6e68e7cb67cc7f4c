/*
 * Breaks ties left by the wrapped comparator, ordering MonthlyArtistPlaybackSummary items by
 * lastPlayedAt with the newest first.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class DailyArtistLastPlayedDescendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        // Any non-zero result from earlier in the chain is final, so lastPlayedAt only decides
        // among equals.
        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as MonthlyArtistPlaybackSummary
        val b = o2 as MonthlyArtistPlaybackSummary

        return compareValues(b.lastPlayedAt, a.lastPlayedAt)
    }
}
