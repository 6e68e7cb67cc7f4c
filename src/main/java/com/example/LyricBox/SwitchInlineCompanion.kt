/*
 * Switches the controller to a companion audio file while keeping metadata, discards any failure,
 * and then always clears the switching flag.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

suspend fun switchInlineCompanion(
    controller: MusicPlaybackController,
    sourcePath: String,
    targetPath: String,
    switchingState: MutableState<Boolean>
) {
    runCatching {
        controller.switchCurrentAudioKeepingMetadata(sourcePath, targetPath)
    }
    switchingState.value = false
}
