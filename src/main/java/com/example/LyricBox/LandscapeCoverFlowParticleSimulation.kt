package com.example.LyricBox

/**
 * Starts with zero size and zero elapsed time until first assigned.
 */
private class LandscapeCoverFlowParticleSimulation {
    var width: Float = 0f
    var height: Float = 0f
    var lastElapsedMs: Float = 0f
}
