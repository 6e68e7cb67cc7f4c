/*
 * Bundles the before, after and edge-threshold counts that size a render window into one immutable
 * value.
 */
package com.example.LyricBox

internal data class LyricRenderWindowCounts(
    val before: Int,
    val after: Int,
    val edgeThreshold: Int
)
