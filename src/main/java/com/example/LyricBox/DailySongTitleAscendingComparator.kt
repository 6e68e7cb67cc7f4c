/*
 * Breaks the remaining ties in a chain by ordering MonthlySongPlaybackSummary items by title, A to
 * Z, ignoring case.
 */
package com.example.LyricBox

import java.util.Locale
import kotlin.comparisons.compareValues

class DailySongTitleAscendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as MonthlySongPlaybackSummary
        val b = o2 as MonthlySongPlaybackSummary

        // Lowercasing with Locale.ROOT keeps the order the same on every device locale, so "Abc"
        // and "abc" tie and "b" follows "A".
        val aTitle = a.title.lowercase(Locale.ROOT)
        val bTitle = b.title.lowercase(Locale.ROOT)

        return compareValues(aTitle, bTitle)
    }
}
