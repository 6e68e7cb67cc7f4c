/*
 * Retries a TTML save and turns the result into dialog state. On success it sets a message and
 * opens the success dialog. On failure it records the error, the permission flag, the recoverable
 * intent sender and the content, then opens the failure dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecoverableTtmlSaveAction(
    private val screenParameters: LyricTimingScreenParameters,
    private val retryContent: String,
    private val context: Context,
    private val ttmlSaveSuccessMessage: MutableState<String>,
    private val showSaveSuccessDialog: MutableState<Boolean>,
    private val ttmlSaveErrorMessage: MutableState<String>,
    private val needStoragePermission: MutableState<Boolean>,
    private val pendingTtmlRecoverableIntentSender: MutableState<IntentSender?>,
    private val pendingTtmlContentForRetry: MutableState<String>,
    private val showSaveFailDialog: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Retries the TTML save off the main thread, then reports the outcome to the UI state.
        val result = withContext(Dispatchers.IO) {
            retryTtmlSaveResult(
                thisWith = screenParameters,
                retryContent = retryContent,
                context = context
            )
        }
        if (result.success) {
            // The source lyrics are announced as updated only when the file did not go to the
            // fallback directory, since only that case touches the source location.
            if (!result.redirectedToFallbackDir) {
                notifyTimingSourceLyricsUpdated(screenParameters.sourceAudioPath)
            }
            ttmlSaveSuccessMessage.value =
                if (result.redirectedToFallbackDir) {
                    context.getString(R.string.lyric_timing_save_redirected_to, result.savedPath)
                } else {
                    // A blank savedPath falls back to sourceAudioPath, so the message always names
                    // some path.
                    context.getString(R.string.lyric_timing_save_file_success_with_path, result.savedPath.ifBlank { screenParameters.sourceAudioPath })
                }
            showSaveSuccessDialog.value = true
        } else {
            // An empty or blank error message is replaced with the generic retry text, so the
            // dialog never shows an empty reason.
            ttmlSaveErrorMessage.value =
                result.errorMessage.ifBlank { context.getString(R.string.lyric_timing_save_file_failed_retry) }
            needStoragePermission.value = result.needPermission
            pendingTtmlRecoverableIntentSender.value = result.recoverableIntentSender
            // The same content is kept with the permission flag and intent sender so a later retry
            // can reuse it, and the dialog flag is set only after this state is in place.
            pendingTtmlContentForRetry.value = retryContent
            showSaveFailDialog.value = true
        }
    }
}
