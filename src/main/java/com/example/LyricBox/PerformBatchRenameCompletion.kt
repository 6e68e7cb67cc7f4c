/*
 * Passes a batch rename result to the onComplete callback, running the callback on the main
 * dispatcher.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.performBatchRenameCompletion(
    onComplete: (RenameResult) -> Unit,
    result: RenameResult,
) {
    withContext(Dispatchers.Main) {
        onComplete(result)
    }
}
