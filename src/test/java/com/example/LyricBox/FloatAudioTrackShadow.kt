package com.example.LyricBox

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack with float writes (separated playback writes ENCODING_PCM_FLOAT): it takes
 * at most [frameBudget] stereo frames in all, keeps the last frame written, and plays each track's
 * frames at once (its head position is what was written to it).
 */
@Implements(AudioTrack::class)
class FloatAudioTrackShadow : ShadowAudioTrack() {
    private var framesWritten = 0L

    @Implementation
    protected fun native_write_float(audioData: FloatArray, offsetInFloats: Int, sizeInFloats: Int, format: Int, isBlocking: Boolean): Int {
        synchronized(Companion) {
            val frames = minOf(sizeInFloats / 2L, frameBudget - totalFrames).toInt()
            if (frames <= 0) {
                Thread.sleep(1)
                return 0
            }
            val last = offsetInFloats + frames * 2 - 2
            lastFrame = audioData[last] to audioData[last + 1]
            totalFrames += frames
            framesWritten += frames
            return frames * 2
        }
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = if (framesWritten > 0) framesWritten.toInt() else super.getPlaybackHeadPosition()

    companion object {
        @Volatile var frameBudget = 0L
        @Volatile var totalFrames = 0L
        @Volatile var lastFrame = 0f to 0f
    }
}
