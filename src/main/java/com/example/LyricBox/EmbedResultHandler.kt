/*
 * Turns one WriteResult from embedding the full LRC text into updates of the embed-result screen
 * state.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.WriteResult

class EmbedResultHandler(
    private val result: WriteResult,
    private val parameters: LyricTimingScreenParameters,
    private val context: Context,
    private val lrcContent: String,
    private val embedResultSuccess: MutableState<Boolean>,
    private val embedResultMessage: MutableState<String>,
    private val needStoragePermission: MutableState<Boolean>,
    private val pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    private val pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    private val showEmbedResultDialog: MutableState<Boolean>
) {
    /**
     * Overwrites every state on each call, so nothing from an earlier attempt lingers. On success
     * the message is the localized success string and the retry request is cleared. On failure the
     * message is result.errorMessage and lrcContent is kept so the same text can be retried.
     */
    fun applyResult() {
        embedResultSuccess.value = result.success
        if (result.success) {
            // Only a successful write sends the update notice for the source audio path.
            notifyTimingSourceLyricsUpdated(parameters.sourceAudioPath)
        }
        embedResultMessage.value =
            if (result.success) context.getString(R.string.lyric_timing_embed_success) else result.errorMessage
        needStoragePermission.value = result.needPermission
        pendingRecoverableEmbedIntentSender.value = result.recoverableIntentSender
        pendingRecoverableEmbedRequest.value =
            if (!result.success) LyricEmbedRequest(lrcContent) else null
        // Written after all the values the dialog displays.
        showEmbedResultDialog.value = true
    }
}
