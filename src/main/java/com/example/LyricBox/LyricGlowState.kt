/*
 * Immutable glow snapshot: level and alpha, with both scales defaulting to 1.
 */
package com.example.LyricBox

internal data class LyricGlowState(
    val level: LyricGlowLevel,
    val alpha: Float,
    val playbackScale: Float = 1f,
    val textScale: Float = 1f
)
