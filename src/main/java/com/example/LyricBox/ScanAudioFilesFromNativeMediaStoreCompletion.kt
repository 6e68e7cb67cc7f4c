/*
 * Publishes the merged result of a MediaStore scan on the main dispatcher. It clears and refills
 * the shared list and stores the sync time in epoch milliseconds. Then onComplete receives the
 * total and the added, removed and updated counts read from the shared counters.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

internal suspend fun CoroutineScope.scanAudioFilesFromNativeMediaStoreCompletion(
    audioFiles: MutableList<AudioFile>,
    mergedList: List<AudioFile>,
    prefs: SharedPreferences,
    onComplete: (ScanSummary) -> Unit,
    addedCount: Ref.IntRef,
    removedCount: Ref.IntRef,
    updatedCount: Ref.IntRef,
) {
    withContext(Dispatchers.Main) {
        audioFiles.clear()
        if (mergedList.isNotEmpty()) {
            var startIndex = 0
            while (startIndex < mergedList.size) {
                // Chunks hold 200 items, and a yield happens only between chunks. An empty list
                // adds nothing, and exactly 200 items need no yield.
                val endIndex = min(startIndex + 200, mergedList.size)
                audioFiles.addAll(mergedList.subList(startIndex, endIndex))
                if (endIndex < mergedList.size) {
                    yield()
                }
                startIndex = endIndex
            }
        }
        prefs.edit()
            .putLong("lastNativeMediaSyncAt", System.currentTimeMillis())
            .apply()
        onComplete(
            ScanSummary(
                total = audioFiles.size,
                added = addedCount.element,
                removed = removedCount.element,
                updated = updatedCount.element
            )
        )
    }
}
