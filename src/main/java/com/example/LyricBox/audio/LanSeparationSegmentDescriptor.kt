/*
 * Describes one separated audio segment: logical and audio timing, context margins, and stem URLs.
 */
package com.example.LyricBox.audio

data class LanSeparationSegmentDescriptor(
    val logicalStartMs: Long,
    val logicalDurationMs: Long,
    val audioStartMs: Long,
    val leftContextMs: Long,
    val rightContextMs: Long,
    val accompanimentUrl: String,
    val vocalsUrl: String
)
