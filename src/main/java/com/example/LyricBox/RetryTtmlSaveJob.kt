/*
 * Saves retry TTML content through saveTtmlToFileResult, using the screen's source audio path and
 * MediaStore id.
 */
package com.example.LyricBox

import android.content.Context

internal suspend fun retryTtmlSaveResult(
    thisWith: LyricTimingScreenParameters,
    retryContent: String,
    context: Context
): TtmlSaveResult {
    return saveTtmlToFileResult(thisWith.sourceAudioPath, retryContent, context, thisWith.sourceMediaStoreId)
}
