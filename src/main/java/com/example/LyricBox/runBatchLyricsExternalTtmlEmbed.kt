/*
 * Embeds external TTML lyrics into the target audio files as one batch and mirrors its progress
 * into a Compose state pair. When the batch returns, it clears the busy flag and shows a long
 * toast with the success and failure counts.
 */
package com.example.LyricBox

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun runBatchLyricsExternalTtmlEmbed(
    context: Context,
    targetAudios: List<AudioFile>,
    config: BatchLyricsExternalTtmlEmbedConfig,
    batchLyricsExternalTtmlEmbedProgress: MutableState<Pair<Int, Int>>,
    isBatchLyricsExternalTtmlEmbedding: MutableState<Boolean>
) {
    // Each callback replaces the whole pair, so 4 of 12 files done reads as (4, 12).
    val result = performBatchLyricsExternalTtmlEmbed(
        context,
        targetAudios,
        config,
        { done, total -> reportProgress(batchLyricsExternalTtmlEmbedProgress, done, total) }
    )
    isBatchLyricsExternalTtmlEmbedding.value = false
    Toast.makeText(
        context,
        context.getString(
            R.string.ml_music_library_batch_embed_completed,
            result.successCount,
            result.failedCount
        ),
        Toast.LENGTH_LONG
    ).show()
}

private fun reportProgress(state: MutableState<Pair<Int, Int>>, done: Int, total: Int) {
    state.value = done to total
}
