package com.example.LyricBox

/** What one library scan found: songs now listed, and how many were added, removed or updated. */
data class ScanSummary(
    val total: Int,
    val added: Int,
    val removed: Int,
    val updated: Int,
    val storageAvailable: Boolean = true
) {
    val addedCount: Int get() = added
    val updatedCount: Int get() = updated
    val removedCount: Int get() = removed
}
