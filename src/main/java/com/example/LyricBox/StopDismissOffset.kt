/*
 * Halts the offset animation so the offset keeps its current value for a new drag.
 */
package com.example.LyricBox

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Stops any in-progress dismiss offset animation.
 */
internal suspend fun stopDismissOffset(landscapeDismissOffset: Animatable<Float, AnimationVector1D>) {
    landscapeDismissOffset.stop()
}
