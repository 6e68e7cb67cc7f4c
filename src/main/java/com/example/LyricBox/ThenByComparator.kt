/*
 * Comparator that applies the given ordering first and breaks any tie by case-insensitive display
 * title, comparing both items as AudioFile.
 */
package com.example.LyricBox

import java.util.Comparator
import java.util.Locale

class ThenByComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val c = comparator.compare(a, b)
        if (c != 0) return c
        val aFile = a as AudioFile
        val bFile = b as AudioFile
        return compareValues(aFile.displayTitle.lowercase(Locale.ROOT), bFile.displayTitle.lowercase(Locale.ROOT))
    }
}
