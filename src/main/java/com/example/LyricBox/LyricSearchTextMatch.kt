/*
 * Holds one text match as a start offset and an end offset.
 */
package com.example.LyricBox

internal data class LyricSearchTextMatch(
    val start: Int,
    val end: Int
)
