/*
 * Replaces a batch match item's matchedData with the result of removing fieldKey, on the main
 * dispatcher.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.undoBatchMatchFieldMatch(
    item: BatchMatchItem,
    fieldKey: String,
) {
    withContext(Dispatchers.Main) {
        item.matchedData = item.matchedData - fieldKey
    }
}
