/*
 * Immutable record of one audio item's store id, path, duration, size and timestamps.
 */
package com.example.LyricBox

data class NativeMediaAudioEntry(
    val mediaStoreId: Long,
    val path: String,
    val duration: Long,
    val fileSize: Long,
    val lastModified: Long,
    val addedTime: Long
)
