/*
 * Loads the saved LAN separation config into a Compose state holder and then refreshes the shared
 * connection state from the same context. The selection is assigned before refresh is called, so
 * it already holds the loaded config when refresh runs.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.LyricBox.audio.LanSeparationConfig
import com.example.LyricBox.audio.LanSeparationConnectionState
import com.example.LyricBox.audio.LanSeparationSettings

import kotlinx.coroutines.CoroutineScope

internal class AppSettingsPrefsListenerAction(
    private val context: Context,
    private val inlineMdxModelSelection: MutableState<LanSeparationConfig?>
) {
    suspend fun invoke(scope: CoroutineScope) {
        inlineMdxModelSelection.value = LanSeparationSettings.load(context)
        LanSeparationConnectionState.refresh(context)
    }
}
