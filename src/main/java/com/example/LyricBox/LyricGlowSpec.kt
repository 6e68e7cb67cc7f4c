/*
 * Immutable glow timing for one word: a level, millisecond bounds, and script flags.
 */
package com.example.LyricBox

internal data class LyricGlowSpec(
    val level: LyricGlowLevel,
    val glowStartMs: Long,
    val contentBeginMs: Long,
    val contentEndMs: Long,
    val scaleBeginMs: Long,
    val wordEndMs: Long,
    val isCjk: Boolean,
    val isForeignRun: Boolean
)
