/*
 * Does the same job as the full-LRC embed task, but for the text passed as lineLrcContent.
 * embedLyrics writes that text through LyricSaveEmbedUtils.embedLyrics, using the source audio
 * path and MediaStore id from the screen parameters. It then applies the WriteResult on the main
 * dispatcher through a LineEmbedResultHandler. That handler fills the caller-owned states and
 * raises the result dialog. The states are the same kind the full-LRC path uses, so whichever
 * embed runs last decides what the dialog shows.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import androidx.compose.runtime.MutableState
import com.example.LyricBox.utils.LyricEmbedRequest
import com.example.LyricBox.utils.LyricSaveEmbedUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LineEmbedLyricsTask(
    private val parameters: LyricTimingScreenParameters,
    private val context: Context,
    private val lineLrcContent: String,
    private val embedResultSuccess: MutableState<Boolean>,
    private val embedResultMessage: MutableState<String>,
    private val needStoragePermission: MutableState<Boolean>,
    private val pendingRecoverableEmbedIntentSender: MutableState<IntentSender?>,
    private val pendingRecoverableEmbedRequest: MutableState<LyricEmbedRequest?>,
    private val showEmbedResultDialog: MutableState<Boolean>
) {
    /**
     * Suspends until the write returns. No dispatcher change is made before it.
     */
    suspend fun embedLyrics() {
        val result = LyricSaveEmbedUtils.embedLyrics(
            context,
            parameters.sourceAudioPath,
            lineLrcContent,
            parameters.sourceMediaStoreId
        )

        // Moves only the state updates to the main thread.
        withContext(Dispatchers.Main) {
            val handler = LineEmbedResultHandler(
                result = result,
                parameters = parameters,
                context = context,
                lineLrcContent = lineLrcContent,
                embedResultSuccess = embedResultSuccess,
                embedResultMessage = embedResultMessage,
                needStoragePermission = needStoragePermission,
                pendingRecoverableEmbedIntentSender = pendingRecoverableEmbedIntentSender,
                pendingRecoverableEmbedRequest = pendingRecoverableEmbedRequest,
                showEmbedResultDialog = showEmbedResultDialog
            )
            handler.applyResult()
        }
    }

}
