/*
 * Bundles one line's word layouts and width with Int-keyed lift overrides and glow specs.
 */
package com.example.LyricBox

internal data class LyricLineRenderData(
    val words: List<NewPreviewWordLayout>,
    val lineWidth: Float,
    val liftStartOverrides: Map<Int, Long>,
    val latinWordLiftOverrides: Map<Int, LiftTimingOverride>,
    val glowSpecs: Map<Int, LyricGlowSpec>
)
