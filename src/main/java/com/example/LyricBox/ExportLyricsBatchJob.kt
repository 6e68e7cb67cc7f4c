/*
 * Writes a batch of lyric texts through LyricExportUtils on the IO dispatcher, then turns the
 * per-item results into either one success dialog or one failure dialog. The source audio's path
 * and, when present, its MediaStore URI go along with the contents. The four MutableState holders
 * are the caller's dialog state and are only written after the IO work returns.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportLyricsBatch(
    contents: List<Pair<String, String>>,
    context: Context,
    thisWith: LyricTimingScreenParameters,
    ttmlSaveSuccessMessage: MutableState<String>,
    showSaveSuccessDialog: MutableState<Boolean>,
    ttmlSaveErrorMessage: MutableState<String>,
    showSaveFailDialog: MutableState<Boolean>
) {
    val results = withContext(Dispatchers.IO) {
        // A MediaStore id becomes an audio content URI only when it is positive, so id 42 yields
        // EXTERNAL_CONTENT_URI plus "/42", while 0 or a negative id passes null.
        LyricExportUtils.exportTextContentsToCustomLocationResults(
            contents = contents,
            context = context,
            originalFilePath = thisWith.sourceAudioPath,
            originalMediaUri = thisWith.sourceMediaStoreId.takeIf { it > 0L }
                ?.let { id ->
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toString())
                }
        )
    }
    // The batch counts as successful only if no result failed; one failure hides every success
    // message.
    val firstFailure = results.firstOrNull { !it.success }
    if (firstFailure == null) {
        // Builds one line per exported item; an empty results list still reaches this branch and
        // shows an empty message.
        ttmlSaveSuccessMessage.value = results.joinToString(separator = "\n") { result ->
            context.getString(R.string.lyric_timing_export_success_with_path, result.displayPath)
        }
        showSaveSuccessDialog.value = true
        return
    }
    // A blank error text falls back to the generic export-failed string.
    ttmlSaveErrorMessage.value = firstFailure.errorMessage.ifBlank { context.getString(R.string.lyric_timing_export_failed) }
    showSaveFailDialog.value = true
}
