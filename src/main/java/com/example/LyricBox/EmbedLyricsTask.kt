/*
 * Embeds a finished LRC text into the source audio file and then reports the outcome through
 * Compose state that the caller owns. embedLyrics passes the audio path, the LRC text and the
 * MediaStore id to LyricSaveEmbedUtils.embedLyrics and waits for its WriteResult. It then switches
 * to the main dispatcher and hands the result and every state holder to an EmbedResultHandler,
 * which fills them in and opens the result dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.LyricSaveEmbedUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmbedLyricsTask(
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
     * No dispatcher switch happens before the write, so it runs on whatever dispatcher the caller
     * launched this in.
     */
    suspend fun embedLyrics() {
        val result = LyricSaveEmbedUtils.embedLyrics(
            context,
            parameters.sourceAudioPath,
            lrcContent,
            parameters.sourceMediaStoreId
        )

        // 让回调在主线程执行，不在 IO 线程阻塞等待
        withContext(Dispatchers.Main) {
            val handler = EmbedResultHandler(
                result = result,
                parameters = parameters,
                context = context,
                lrcContent = lrcContent,
                embedResultSuccess = embedResultSuccess,
                embedResultMessage = embedResultMessage,
                needStoragePermission = needStoragePermission,
                pendingRecoverableEmbedIntentSender = pendingRecoverableEmbedIntentSender,
                pendingRecoverableEmbedRequest = pendingRecoverableEmbedRequest,
                showEmbedResultDialog = showEmbedResultDialog
            )
            // The handler is built per result and used once; all state writes happen inside this
            // main-thread block.
            handler.applyResult()
        }
    }
}
