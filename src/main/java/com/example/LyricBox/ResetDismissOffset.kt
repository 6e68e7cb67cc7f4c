package com.example.LyricBox

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Restores the landscape dismiss offset to its resting position.
 */
internal suspend fun resetDismissOffset(landscapeDismissOffset: Animatable<Float, AnimationVector1D>) {
    // Same 180 ms tween as the spring-back branch of settleLandscapeDismiss.
    landscapeDismissOffset.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 180)
    )
}
