/*
 * Suspends until UpdateChecker.checkForUpdate finishes and returns its UpdateResult unchanged.
 */
package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.UpdateResult

suspend fun checkUpdateResult(context: Context): UpdateResult {
    return UpdateChecker.checkForUpdate(context)
}
