/*
 * Turns vertical drags in the pointer area into a dismiss offset and decides on release whether to
 * dismiss. A drag start stops any running offset animation, and each accepted drag step snaps the
 * offset by its delta. Release hands off to settleLandscapeDismiss, and cancel animates back to
 * zero. All offset changes run as coroutines launched in the shared landscapeDismissScope. The
 * dismiss callback is read from State only when dismissal happens.
 */
package com.example.LyricBox

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wires landscape vertical swipe gestures to the preview dismiss animation.
 */
internal class LandscapeSwipeDismissHandler(
    private val landscapeDismissScope: CoroutineScope,
    private val landscapeDismissOffset: Animatable<Float, AnimationVector1D>,
    private val currentOnLandscapeDismiss: State<() -> Unit>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val pointerScope = this
        // The threshold is 16% of the area height, taken once when the handler starts; with height
        // 1000, a release at offset 160 or more dismisses.
        val dismissThreshold = pointerScope.size.height * 0.16f
        pointerScope.detectVerticalDragGestures(
            onDragStart = {
                stopOffsetAnimationOnDragStart(landscapeDismissScope, landscapeDismissOffset, it)
            },
            onDragEnd = {
                landscapeDismissScope.launch {
                    settleLandscapeDismiss(
                        landscapeDismissOffset = landscapeDismissOffset,
                        dismissThreshold = dismissThreshold,
                        pointerScope = pointerScope,
                        currentOnLandscapeDismiss = currentOnLandscapeDismiss
                    )
                }
            },
            onDragCancel = {
                resetOffsetOnDragEnd(landscapeDismissScope, landscapeDismissOffset)
            },
            onVerticalDrag = { change, dragAmount ->
                applyVerticalDrag(landscapeDismissOffset, landscapeDismissScope, pointerScope, change, dragAmount)
            }
        )
    }

    private companion object {
        /** Stops any leftover animation so the user drag takes over. */
        fun stopOffsetAnimationOnDragStart(
            landscapeDismissScope: CoroutineScope,
            landscapeDismissOffset: Animatable<Float, AnimationVector1D>,
            startOffset: Offset
        ) {
            landscapeDismissScope.launch { stopDismissOffset(landscapeDismissOffset) }
        }

        /** Only reacts to downward pulls or while the offset is already above zero. */
        fun applyVerticalDrag(
            landscapeDismissOffset: Animatable<Float, AnimationVector1D>,
            landscapeDismissScope: CoroutineScope,
            pointerScope: PointerInputScope,
            change: PointerInputChange,
            dragAmount: Float
        ) {
            // Upward drags at offset zero are left unconsumed so other handlers can use them,
            // while a positive offset lets upward drags pull it back toward zero.
            if (dragAmount > 0f || landscapeDismissOffset.value > 0f) {
                change.consume()
                landscapeDismissScope.launch {
                    // Each step runs in its own launched coroutine, so the clamp uses the offset
                    // value at the time the snap runs.
                    dragLandscapeOffset(landscapeDismissOffset, dragAmount, pointerScope)
                }
            }
        }

        fun resetOffsetOnDragEnd(
            landscapeDismissScope: CoroutineScope,
            landscapeDismissOffset: Animatable<Float, AnimationVector1D>
        ) {
            // Called for drag cancel, this returns the offset to zero with the 180 ms tween and
            // never checks the threshold.
            landscapeDismissScope.launch { resetDismissOffset(landscapeDismissOffset) }
        }
    }
}
