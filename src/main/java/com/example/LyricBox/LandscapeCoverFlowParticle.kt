/*
 * Holds one particle's mutable position and its fixed velocity, radius and alpha.
 */
package com.example.LyricBox

internal class LandscapeCoverFlowParticle(
    var x: Float,
    var y: Float,
    val baseVelocityX: Float,
    val baseVelocityY: Float,
    val baseRadius: Float,
    val alpha: Float
)
