/*
 * Maps one WriteResult from embedding lineLrcContent onto the embed-result screen state, in the
 * same way as the full-LRC handler.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.WriteResult

class LineEmbedResultHandler(
    private val result: WriteResult,
    private val parameters: LyricTimingScreenParameters,
    private val context: Context,
    private val lineLrcContent: String, // 使用 lineLrcContent
    private val embedResultSuccess: MutableState<Boolean>,
    private val embedResultMessage: MutableState<String>,
    private val needStoragePermission: MutableState<Boolean>,
    private val pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    private val pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    private val showEmbedResultDialog: MutableState<Boolean>
) {
    /**
     * Every state is reassigned on each call. A null recoverableIntentSender in the result
     * therefore clears an earlier one. Success shows the localized success string and drops any
     * retry request. Failure shows result.errorMessage.
     */
    fun applyResult() {
        embedResultSuccess.value = result.success
        if (result.success) {
            // Called only when the write succeeded.
            notifyTimingSourceLyricsUpdated(parameters.sourceAudioPath)
        }
        embedResultMessage.value = if (result.success) context.getString(R.string.lyric_timing_embed_success) else result.errorMessage
        needStoragePermission.value = result.needPermission
        pendingRecoverableEmbedIntentSender.value = result.recoverableIntentSender
        // 写入失败时，将当前的 lineLrcContent 保存到重试请求中
        pendingRecoverableEmbedRequest.value = if (!result.success) LyricEmbedRequest(lineLrcContent) else null
        // Set last so the dialog opens with the message, permission flag and retry data already in
        // place.
        showEmbedResultDialog.value = true
    }
}
