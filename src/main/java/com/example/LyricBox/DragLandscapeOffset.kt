/*
 * Shifts the dismiss offset by one drag delta, kept between zero and the pointer area height.
 */
package com.example.LyricBox

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Applies an incremental drag step to the landscape dismiss offset.
 */
internal suspend fun dragLandscapeOffset(
    landscapeDismissOffset: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
    pointerScope: PointerInputScope
) {
    // With height 1000, 900 plus 200 clamps to 1000, and any result below zero clamps to 0.
    val newOffset = (landscapeDismissOffset.value + dragAmount)
        .coerceIn(0f, pointerScope.size.height.toFloat())
    landscapeDismissOffset.snapTo(newOffset)
}
