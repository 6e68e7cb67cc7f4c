/*
 * On release, compares the offset with the threshold and either slides the view fully off and runs
 * the dismiss callback, or slides it back to zero.
 */
package com.example.LyricBox

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Completes or cancels the landscape dismiss gesture once the drag ends.
 */
internal suspend fun settleLandscapeDismiss(
    landscapeDismissOffset: Animatable<Float, AnimationVector1D>,
    dismissThreshold: Float,
    pointerScope: PointerInputScope,
    currentOnLandscapeDismiss: State<() -> Unit>
) {
    // An offset equal to the threshold counts as dismissal, so with threshold 160 an offset of 160
    // dismisses while 159 returns.
    if (landscapeDismissOffset.value >= dismissThreshold) {
        landscapeDismissOffset.animateTo(
            targetValue = pointerScope.size.height.toFloat(),
            animationSpec = tween(
                durationMillis = 180,
                easing = FastOutSlowInEasing
            )
        )
        // Runs only after the exit animation finishes, because animateTo suspends until then.
        currentOnLandscapeDismiss.value()
    } else {
        landscapeDismissOffset.animateTo(
            targetValue = 0f,
            animationSpec = tween(durationMillis = 180)
        )
    }
}
