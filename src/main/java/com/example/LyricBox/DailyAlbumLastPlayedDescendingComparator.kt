/*
 * Breaks ties left by the wrapped comparator, ordering MonthlyAlbumPlaybackSummary items by
 * lastPlayedAt with the newest first.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class DailyAlbumLastPlayedDescendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        // Any non-zero result from earlier in the chain is final, so lastPlayedAt only decides
        // among equals.
        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as MonthlyAlbumPlaybackSummary
        val b = o2 as MonthlyAlbumPlaybackSummary

        return compareValues(b.lastPlayedAt, a.lastPlayedAt)
    }
}
