/*
 * Computes how far a lyric word is raised at a playback time, easing it up along an underdamped
 * spring that starts shortly before the word begins.
 */
package com.example.LyricBox

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

internal class WordLiftAnimator {
    private fun computeAppleMusicSpringProgress(elapsedMs: Long): Float {
        if (elapsedMs <= 0L) return 0f

        val stiffness = 25f
        val dampingRatio = 0.93f
        val naturalFrequency = sqrt(stiffness)
        val dampingFactor = (1f - dampingRatio * dampingRatio).coerceAtLeast(0.0001f)
        val dampedFrequency = naturalFrequency * sqrt(dampingFactor)
        val elapsedSeconds = elapsedMs / 1000f
        val decay = exp(-dampingRatio * naturalFrequency * elapsedSeconds)
        val raw = 1f - decay * (
            cos(dampedFrequency * elapsedSeconds) +
                (dampingRatio / sqrt(dampingFactor)) *
                sin(dampedFrequency * elapsedSeconds)
            )
        // Allows a slight overshoot above 1, capped at 1.08; at 200 ms the curve gives about 0.27.
        return raw.coerceIn(0f, 1.08f)
    }

    fun getLiftOffset(
        word: NewPreviewLyricWord,
        currentTime: Long,
        maxLiftOffsetPx: Float,
        liftBeginMs: Long = word.begin,
        liftEndMs: Long = word.end + 300L,
        liftLeadInMs: Long = 80L
    ): Float {
        // A word beginning at 1000 ms with the default 80 ms lead-in starts lifting at 920 ms; the
        // start never drops below 0.
        val liftStart = (liftBeginMs - liftLeadInMs.coerceAtLeast(0L)).coerceAtLeast(0L)
        if (currentTime <= liftStart) return 0f

        // A word ending at 2000 ms, with the default 300 ms tail, is pinned fully lifted from 3500
        // ms.
        val settleProgress = if (currentTime >= liftEndMs + 1200L) {
            1f
        } else {
            computeAppleMusicSpringProgress(currentTime - liftStart)
        }
        return maxLiftOffsetPx * settleProgress
    }

    fun reset() = Unit
}
