/*
 * Pairs an integer category with a match index; equality compares both fields.
 */
package com.example.LyricBox

internal data class MusicLibrarySearchRelevance(
    val category: Int,
    val matchIndex: Int
)
