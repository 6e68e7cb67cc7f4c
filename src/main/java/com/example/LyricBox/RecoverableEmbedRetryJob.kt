/*
 * Applies the outcome of a retried embed to the dialog state in the same way launchEmbedRequestJob
 * handles a first attempt.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.WriteResult

internal suspend fun recoverableEmbedRetryJob(
    context: Context,
    retryResult: WriteResult,
    thisWith: LyricTimingScreenParameters,
    pendingRequest: LyricEmbedRequest,
    embedResultSuccess: MutableState<Boolean>,
    embedResultMessage: MutableState<String>,
    needStoragePermission: MutableState<Boolean>,
    pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    showEmbedResultDialog: MutableState<Boolean>
) {
    embedResultSuccess.value = retryResult.success
    if (retryResult.success) {
        // Listeners hear of the lyric update only when the retry actually wrote the file.
        notifyTimingSourceLyricsUpdated(thisWith.sourceAudioPath)
    }
    embedResultMessage.value = if (retryResult.success) context.getString(R.string.lyric_timing_embed_success) else retryResult.errorMessage
    needStoragePermission.value = retryResult.needPermission
    pendingRecoverableEmbedIntentSender.value = retryResult.recoverableIntentSender
    // A successful retry clears the pending request; a failed one keeps it for yet another
    // attempt.
    pendingRecoverableEmbedRequest.value = if (retryResult.success) null else pendingRequest
    showEmbedResultDialog.value = true
}
