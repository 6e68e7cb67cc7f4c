/*
 * Breaks the remaining ties in a chain by ordering MonthlyAlbumPlaybackSummary items by albumName,
 * A to Z, ignoring case.
 */
package com.example.LyricBox

import java.util.Locale
import kotlin.comparisons.compareValues

class DailyAlbumNameAscendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as MonthlyAlbumPlaybackSummary
        val b = o2 as MonthlyAlbumPlaybackSummary

        // Lowercasing with Locale.ROOT keeps the order the same on every device locale, so "Abc"
        // and "abc" tie and "b" follows "A".
        val aName = a.albumName.lowercase(Locale.ROOT)
        val bName = b.albumName.lowercase(Locale.ROOT)

        return compareValues(aName, bName)
    }
}
