package com.example.LyricBox

import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.WriteResult

private suspend fun recoverableEmbedRetryJob(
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
    // This applies the retry result to the same fields as launchEmbedRequestJob.
    embedResultSuccess.value = retryResult.success
    if (retryResult.success) {
        notifyTimingSourceLyricsUpdated(thisWith.sourceAudioPath)
    }
    // The success text here is a fixed literal, not a string resource.
    embedResultMessage.value = if (retryResult.success) "歌词已成功嵌入到音频文件" else retryResult.errorMessage
    needStoragePermission.value = retryResult.needPermission
    pendingRecoverableEmbedIntentSender.value = retryResult.recoverableIntentSender
    // On failure the same pendingRequest stays pending, so the retry can run again.
    pendingRecoverableEmbedRequest.value = if (retryResult.success) null else pendingRequest
    showEmbedResultDialog.value = true
}
