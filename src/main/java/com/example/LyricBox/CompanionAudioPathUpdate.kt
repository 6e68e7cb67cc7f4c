/*
 * Writes a resolved companion audio path into its Compose state holder, so readers of that state
 * recompose with the new path.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

private suspend fun updateCompanionAudioPath(
    companionAudioPathState: MutableState<String>,
    resolvedCompanion: String,
    previewSourceAudioPathState: MutableState<String>,
) {
    companionAudioPathState.value = resolvedCompanion
    previewSourceAudioPathState.value
}
