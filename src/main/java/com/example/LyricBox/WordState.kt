/*
 * Bundles a word, its measured layout and its current animation state.
 */
package com.example.LyricBox

data class WordState(
    val word: PreviewLyricWord,
    val layout: WordLayout,
    val isActive: Boolean,
    val isPassed: Boolean,
    val liftProgress: Float,
    val colorProgress: Float
)
