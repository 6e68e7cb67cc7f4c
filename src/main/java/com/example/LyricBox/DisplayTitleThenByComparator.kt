/*
 * Orders items by a supplied comparator and uses display title only to break its ties.
 */
package com.example.LyricBox

import java.util.Locale

class DisplayTitleThenByComparator<T>(
    private val thisThenBy: Comparator<T>
) : Comparator<T>
{
    override fun compare(a: T, b: T): Int {
        val comparison = thisThenBy.compare(a, b)
        if (comparison != 0) return comparison
        // Both items must be AudioFile, and root-locale lowercasing puts "A" before "b".
        return compareValues(
            (a as AudioFile).displayTitle.lowercase(Locale.ROOT),
            (b as AudioFile).displayTitle.lowercase(Locale.ROOT)
        )
    }
}
