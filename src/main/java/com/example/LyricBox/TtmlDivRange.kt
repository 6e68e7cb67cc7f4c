/*
 * Pairs an integer range with the song part label it carries.
 */
package com.example.LyricBox

import kotlin.ranges.IntRange

data class TtmlDivRange(
    val range: IntRange,
    val songPart: String,
)
