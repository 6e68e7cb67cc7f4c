/*
 * Moves a width linearly from its current value to a target over a set time, advanced by the
 * caller passing System.nanoTime timestamps to update.
 */
package com.example.LyricBox

import kotlin.math.max

class ProgressAnimator {
    var currentWidth = 0f
        private set
    var isAnimating = false
        private set
    private var startWidth = 0f
    private var targetWidth = 0f
    private var startTimeNano = 0L
    private var durationNano = 0L

    fun reset() {
        currentWidth = 0f
        isAnimating = false
    }

    fun start(target: Float, durationMs: Long) {
        startWidth = currentWidth
        targetWidth = target
        // A zero or negative duration becomes 1 ms, so update never divides by zero.
        durationNano = max(1L, durationMs) * 1_000_000L
        startTimeNano = System.nanoTime()
        isAnimating = true
    }

    fun update(now: Long): Boolean {
        if (!isAnimating) return false
        // A timestamp earlier than start counts as no time elapsed.
        val elapsed = (now - startTimeNano).coerceAtLeast(0L)
        if (elapsed >= durationNano) {
            currentWidth = targetWidth
            isAnimating = false
            return true
        }
        val fraction = elapsed.toFloat() / durationNano.toFloat()
        // Example: from 0 to 100 over 200 ms, at 50 ms the width is 25.
        currentWidth = (targetWidth - startWidth) * fraction + startWidth
        return true
    }
}
