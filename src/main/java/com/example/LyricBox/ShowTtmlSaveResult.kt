/*
 * Saves TTML text on the IO dispatcher and turns the result into dialog state. On success it sets
 * a message and opens the success dialog. On failure it stores the error, permission flag,
 * recoverable intent sender and the text for a retry before opening the fail dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 在 IO 线程保存 TTML，并根据保存结果更新提示与待处理权限信息
// 入参：当前参数、上下文、要保存的 TTML 文本，以及各界面状态。
// 出参：无。
internal suspend fun showTtmlSaveResult(
    parameters: LyricTimingScreenParameters,
    context: Context,
    ttmlContent: String,
    ttmlSaveSuccessMessage: MutableState<String>,
    showSaveSuccessDialog: MutableState<Boolean>,
    ttmlSaveErrorMessage: MutableState<String>,
    needStoragePermission: MutableState<Boolean>,
    pendingTtmlRecoverableIntentSender: MutableState<IntentSender?>,
    pendingTtmlContentForRetry: MutableState<String>,
    showSaveFailDialog: MutableState<Boolean>
) {
    // Only the save runs on IO, and the states below are written after resuming on the caller's
    // dispatcher.
    val result = withContext(Dispatchers.IO) {
        saveTtmlToFileResultBlock(parameters, ttmlContent, context)
    }
    if (result.success) {
        // Listeners are notified only when the file went to its intended place rather than a
        // fallback directory.
        if (!result.redirectedToFallbackDir) {
            notifyTimingSourceLyricsUpdated(parameters.sourceAudioPath)
        }
        ttmlSaveSuccessMessage.value =
            if (result.redirectedToFallbackDir) {
                context.getString(R.string.lyric_timing_save_redirected_to, result.savedPath)
            } else {
                // A blank saved path is shown as the source audio path.
                context.getString(R.string.lyric_timing_save_file_success_with_path, result.savedPath.ifBlank { parameters.sourceAudioPath })
            }
        showSaveSuccessDialog.value = true
        return
    }
    ttmlSaveErrorMessage.value =
        result.errorMessage.ifBlank { context.getString(R.string.lyric_timing_save_file_failed_retry) }
    needStoragePermission.value = result.needPermission
    pendingTtmlRecoverableIntentSender.value = result.recoverableIntentSender
    // Keeps the text so a retry can save it again.
    pendingTtmlContentForRetry.value = ttmlContent
    showSaveFailDialog.value = true
}
