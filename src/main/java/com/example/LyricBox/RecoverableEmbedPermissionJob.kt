/*
 * Retries a lyric embed with a request that was kept after a recoverable failure. It reruns the
 * write on the caller's dispatcher, then switches to Main and hands the new WriteResult to
 * recoverableEmbedRetryJob, which refreshes the same dialog state that launchEmbedRequestJob sets.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.LyricSaveEmbedUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recoverableEmbedPermissionJob(
    context: Context,
    thisWith: LyricTimingScreenParameters,
    pendingRequest: LyricEmbedRequest,
    embedResultSuccess: MutableState<Boolean>,
    embedResultMessage: MutableState<String>,
    needStoragePermission: MutableState<Boolean>,
    pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    showEmbedResultDialog: MutableState<Boolean>
) {
    // This call stays on whatever dispatcher the caller uses. Only the state update below switches
    // to Main.
    val retryResult = LyricSaveEmbedUtils.embedLyrics(context, thisWith.sourceAudioPath, pendingRequest, thisWith.sourceMediaStoreId)
    // UI state is updated on the main thread
    withContext(Dispatchers.Main) {
        // The same pendingRequest is passed on, so a second failure leaves it pending for another
        // attempt.
        recoverableEmbedRetryJob(context = context, retryResult = retryResult, thisWith = thisWith, pendingRequest = pendingRequest, embedResultSuccess = embedResultSuccess, embedResultMessage = embedResultMessage, needStoragePermission = needStoragePermission, pendingRecoverableEmbedIntentSender = pendingRecoverableEmbedIntentSender, pendingRecoverableEmbedRequest = pendingRecoverableEmbedRequest, showEmbedResultDialog = showEmbedResultDialog)
    }
}
