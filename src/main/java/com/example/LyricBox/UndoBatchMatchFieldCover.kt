/*
 * Resets a batch match item's cover bitmap to its original value, doing the write on the main
 * dispatcher.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.undoBatchMatchFieldCover(item: BatchMatchItem) {
    withContext(Dispatchers.Main) {
        item.coverBitmap = item.originalCoverBitmap
    }
}
