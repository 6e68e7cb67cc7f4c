/*
 * Scale timing window for one main line.
 */
package com.example.LyricBox

internal data class LyricLineScaleTiming(
    val mainLineIndex: Int,
    val effectiveStartTime: Long,
    val effectiveEndTime: Long,
    val nextScaleSuppressStartTime: Long = Long.MAX_VALUE
)
