/*
 * Breaks the remaining ties in a chain by ordering MonthlyArtistPlaybackSummary items by
 * artistName, A to Z, ignoring case.
 */
package com.example.LyricBox

import java.util.Locale
import kotlin.comparisons.compareValues

class DailyArtistNameAscendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as MonthlyArtistPlaybackSummary
        val b = o2 as MonthlyArtistPlaybackSummary

        // Lowercasing with Locale.ROOT keeps the order the same on every device locale, so "Abc"
        // and "abc" tie and "b" follows "A".
        val aName = a.artistName.lowercase(Locale.ROOT)
        val bName = b.artistName.lowercase(Locale.ROOT)

        return compareValues(aName, bName)
    }
}
