/*
 * Breaks ties left by the wrapped comparator by ordering PlaybackMonth items by month, highest
 * first; when it wraps the year comparator, month 3 sorts before month 1 within the same year.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class PlaybackMonthDescendingComparator<T>(
    private val previous: Comparator<T>
) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val previousResult = previous.compare(o1, o2)

        if (previousResult != 0) {
            return previousResult
        }

        val a = o1 as PlaybackMonth
        val b = o2 as PlaybackMonth

        return compareValues(b.month, a.month)
    }
}
