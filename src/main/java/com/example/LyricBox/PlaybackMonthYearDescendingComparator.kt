/*
 * Starts a PlaybackMonth sort chain by ordering on year, highest first; it ignores month, so items
 * from the same year tie here.
 */
package com.example.LyricBox

import kotlin.comparisons.compareValues

class PlaybackMonthYearDescendingComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val a = o1 as PlaybackMonth
        val b = o2 as PlaybackMonth

        return compareValues(b.year, a.year)
    }
}
