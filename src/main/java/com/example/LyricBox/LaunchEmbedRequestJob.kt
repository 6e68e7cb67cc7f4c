/*
 * Copies a WriteResult from an embed attempt into the screen's dialog state, sets the permission
 * and recovery fields, and opens the result dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.WriteResult

internal suspend fun launchEmbedRequestJob(
    result: WriteResult,
    thisWith: LyricTimingScreenParameters,
    context: Context,
    request: LyricEmbedRequest,
    embedResultSuccess: MutableState<Boolean>,
    embedResultMessage: MutableState<String>,
    needStoragePermission: MutableState<Boolean>,
    pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    showEmbedResultDialog: MutableState<Boolean>
) {
    embedResultSuccess.value = result.success
    if (result.success) {
        // The timing source is told its lyrics changed only after a successful write.
        notifyTimingSourceLyricsUpdated(thisWith.sourceAudioPath)
    }
    embedResultMessage.value = if (result.success) {
        context.getString(R.string.lyric_timing_embed_success)
    } else {
        result.errorMessage
    }
    // These two fields are copied whether or not the write succeeded, so they reflect exactly what
    // this result reported.
    needStoragePermission.value = result.needPermission
    pendingRecoverableEmbedIntentSender.value = result.recoverableIntentSender
    // On failure the request is kept so a later recovery attempt can resend the same request.
    pendingRecoverableEmbedRequest.value = if (result.success) null else request
    // The dialog flag is set last, after every field it displays has been filled.
    showEmbedResultDialog.value = true
}
