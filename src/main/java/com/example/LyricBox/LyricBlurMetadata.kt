/*
 * Bundles precomputed per-line and per-main-index arrays, with prefix counts and interlude
 * indices, into one internal value.
 */
package com.example.LyricBox

internal data class LyricBlurMetadata(
    val associatedMainIndexByLine: IntArray,
    val backgroundIsAboveByLine: BooleanArray,
    val backgroundShowBaseTimeByLine: LongArray,
    val backgroundHideBaseTimeByLine: LongArray,
    val groupEndByMainIndex: LongArray,
    val earliestBackgroundStartByMainIndex: LongArray,
    val mainLinePrefixCounts: IntArray,
    val interludeIndices: IntArray
)
