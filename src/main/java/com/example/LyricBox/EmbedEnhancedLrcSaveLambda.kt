/*
 * Embeds enhanced LRC lyrics into an audio file through the embed utility on the calling
 * coroutine. It then reports the outcome to the callback on the main thread.
 */
package com.example.LyricBox

import android.content.Context
import android.content.IntentSender
import com.example.LyricBox.utils.LyricSaveEmbedUtils
import kotlinx.coroutines.CoroutineScope

internal class EmbedEnhancedLrcSaveLambda(
    private val sourceAudioPath: String,
    private val context: Context,
    private val enhancedLrcContent: String,
    private val sourceMediaStoreId: Long,
    private val onEmbedResult: (Boolean, String, Boolean, IntentSender?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val embedResult = LyricSaveEmbedUtils.embedLyrics(
            context,
            sourceAudioPath,
            enhancedLrcContent,
            sourceMediaStoreId
        )
        // The callback runs on Main so it can touch UI state. On success it gets the localized
        // success string; otherwise it gets the utility's error text, together with the permission
        // flag and the recoverable intent sender.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
            val finalMessage = if (embedResult.success) {
                context.getString(R.string.lyric_timing_embed_success)
            } else {
                embedResult.errorMessage
            }
            onEmbedResult(
                embedResult.success,
                finalMessage,
                embedResult.needPermission,
                embedResult.recoverableIntentSender
            )
        }
    }
}
