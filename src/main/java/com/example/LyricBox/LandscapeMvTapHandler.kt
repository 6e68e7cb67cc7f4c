/*
 * Toggles the landscape MV controls on tap. The handler runs Compose tap detection and routes each
 * tap to toggleControlsOnTap. That function passes the shared visibility state, the hide-job
 * holder and the scope on to landscapeMvToggleControls, so every tap goes through the same toggle
 * logic.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LandscapeMvTapHandler(
    private val controlsVisible: MutableState<Boolean>,
    private val controlsHideJob: MutableState<Job?>,
    private val scope: CoroutineScope
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset ->
                toggleControlsOnTap(controlsVisible, controlsHideJob, scope, offset)
            }
        )
    }
}

internal fun toggleControlsOnTap(
    controlsVisible: MutableState<Boolean>,
    controlsHideJob: MutableState<Job?>,
    scope: CoroutineScope,
    offset: Offset
) = landscapeMvToggleControls(controlsVisible, controlsHideJob, scope)
