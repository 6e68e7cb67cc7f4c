/*
 * Plays a local audio file as two separated stems, accompaniment and vocals, fetched in 5-second
 * segments from a LAN separation service, and mixes them live into a float PCM AudioTrack. start
 * uploads the file once, then restart prepares the first segment in the caller's coroutine and
 * launches two IO jobs. The producer prefetches later segments into shared maps, and the pump
 * drains those maps, writing each segment and crossfading at the joins. A generation counter ties
 * every job to one restart, so a seek or close makes older loops exit and drop their results.
 * Completion and errors are reported on the main dispatcher.
 */
package com.example.LyricBox.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.io.Closeable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Once closed, an instance cannot be restarted, because start throws after close.
 */
internal class LanFiveSecondPlayback(
    context: Context,
    private val sourcePath: String,
    private val durationMs: Long,
    config: LanSeparationConfig,
    initialMix: Float,
    private val onCompleted: () -> Unit,
    private val onError: (Throwable) -> Unit
) : Closeable {
    internal val client = LanSeparationClient(context.applicationContext, config)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // Incremented on every restart and on close; work from an older generation stops itself.
    private val generation = AtomicInteger(0)
    /**
     * The mix is stored as an integer from 0 to MIX_RESOLUTION so the audio loop can read it
     * atomically; for example, 0.5 becomes 500.
     */
    private val vocalMix = AtomicInteger((initialMix.coerceIn(0F, 1F) * MIX_RESOLUTION).roundToInt())
    /**
     * The pump writes this value and the producer reads it to limit how far it prefetches.
     */
    private val playingSegmentIndex = AtomicInteger(0)
    /**
     * These two maps hand results from the producer to the pump by segment index; awaitSegment
     * removes each entry as it takes it.
     */
    private val preparedSegments = ConcurrentHashMap<Int, PlaybackSegment>()
    private val failedSegments = ConcurrentHashMap<Int, Throwable>()
    @Volatile private var session: LanSeparationSession? = null
    @Volatile private var audioTrack: AudioTrack? = null
    @Volatile private var producerJob: Job? = null
    @Volatile private var pumpJob: Job? = null
    /**
     * Counts stereo frames handed to the current track, to compare with playbackHeadPosition.
     */
    @Volatile private var writtenFrames = 0L
    /**
     * Media position that frame 0 of the current track stands for.
     */
    @Volatile private var anchorPositionMs = 0L
    /**
     * Reported as the position while no track exists, for example while the first segment is still
     * loading.
     */
    @Volatile private var requestedPositionMs = 0L
    @Volatile private var shouldPlay = false
    @Volatile private var playbackFinished = false
    @Volatile private var closed = false

    /**
     * mixedFrame reads the mix for every frame, so the change applies to audio written after this
     * call; audio already buffered in the track keeps the old mix.
     */
    fun setMix(mix: Float) { vocalMix.set((mix.coerceIn(0F, 1F) * MIX_RESOLUTION).roundToInt()) }

    /**
     * The upload happens only on the first call, and later seeks reuse the session. It throws if
     * health returns null or reports no model.
     */
    suspend fun start(positionMs: Long, playWhenReady: Boolean) {
        if (closed) error("局域网分离播放已关闭")
        if (session == null) {
            session = withContext(Dispatchers.IO) {
                if (client.health()?.modelPresent == true) client.upload(sourcePath) else error("电脑端没有找到分离模型")
            }
        }
        restart(positionMs, playWhenReady)
    }

    /**
     * This is ignored after playback finishes, so a seek is needed to play again. runCatching
     * covers a track that is being released at the same time.
     */
    fun play() { if (!closed && !playbackFinished) { shouldPlay = true; runCatching { audioTrack?.play() } } }
    fun pause() { shouldPlay = false; runCatching { audioTrack?.pause() } }
    fun isPlaying(): Boolean = shouldPlay && !playbackFinished && audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING
    /**
     * playbackHeadPosition is a 32-bit counter, so masking reads it as unsigned. For example,
     * anchor 10000 and head 44100 give 11000 ms, clamped to the duration.
     */
    fun currentPositionMs(): Long = audioTrack?.let { track -> (anchorPositionMs + (track.playbackHeadPosition.toLong() and 0xffff_ffffL) * 1_000L / OUTPUT_SAMPLE_RATE).coerceIn(0L, effectiveDurationMs()) } ?: requestedPositionMs
    /**
     * The current play or pause intent carries over the seek.
     */
    suspend fun seekTo(positionMs: Long) { if (!closed) restart(positionMs, shouldPlay) }

    /**
     * The generation is bumped before the old pipeline stops, so any loop still running sees the
     * mismatch and ends. The first segment is prepared inline, so the caller waits until audio is
     * available.
     */
    private suspend fun restart(positionMs: Long, playWhenReady: Boolean) {
        val target = positionMs.coerceIn(0L, effectiveDurationMs())
        val nextGeneration = generation.incrementAndGet()
        stopPipeline(cancelNetwork = true)
        requestedPositionMs = target
        anchorPositionMs = target
        shouldPlay = playWhenReady
        playbackFinished = false
        preparedSegments.clear()
        failedSegments.clear()
        playingSegmentIndex.set(0)
        val firstSegment = prepareSegment(0, target)
        currentCoroutineContext().ensureActive()
        // Another restart or a close may have happened while the first segment downloaded; in that
        // case, this attempt is abandoned with an exception.
        if (generation.get() != nextGeneration || closed) error("局域网分离请求已被替换")
        writtenFrames = 0L
        val track = createAudioTrack()
        audioTrack = track
        if (shouldPlay) track.play()
        // The producer starts at index 1, because index 0 is already in hand.
        producerJob = scope.launch(Dispatchers.IO) { produceFollowingSegments(nextGeneration, target) }
        pumpJob = scope.launch(Dispatchers.IO) { pumpAudio(nextGeneration, target, firstSegment) }
    }

    /**
     * Repeat calls return early. Cancelling the scope ends any job that is still running.
     */
    override fun close() {
        if (closed) return
        closed = true
        generation.incrementAndGet()
        stopPipeline(cancelNetwork = true)
        preparedSegments.clear()
        failedSegments.clear()
        scope.cancel()
    }

    /**
     * Segment positions are base plus index times 5000; for example, base 12000 at index 2 gives
     * 22000. On failure, the error is stored under the failing index and the producer stops, so
     * the pump throws when it reaches that index. Cancellation is rethrown rather than recorded.
     */
    private suspend fun produceFollowingSegments(expectedGeneration: Int, basePositionMs: Long) {
        var index = 1
        try {
            while (!closed && generation.get() == expectedGeneration) {
                // Stay at most MAX_PREFETCH_SEGMENTS ahead of the segment being played.
                if (index > playingSegmentIndex.get() + MAX_PREFETCH_SEGMENTS) { delay(30L); continue }
                val positionMs = basePositionMs + index.toLong() * SEGMENT_DURATION_MS
                if (positionMs >= effectiveDurationMs()) break
                val segment = prepareSegment(index, positionMs)
                // A result that arrives after a seek is dropped, so that it never mixes into the
                // new generation.
                if (generation.get() == expectedGeneration && !closed) { preparedSegments[index] = segment }
                index += 1
            }
        } catch (error: CancellationException) { throw error } catch (error: Throwable) {
            if (generation.get() == expectedGeneration && !closed) failedSegments[index] = error
        }
    }

    /**
     * Writes the current segment up to the next one's start, crossfading at each join. The last
     * segment is written to its logical end, and then the loop waits for the track to drain before
     * reporting completion.
     */
    private suspend fun pumpAudio(expectedGeneration: Int, basePositionMs: Long, firstSegment: PlaybackSegment) {
        var index = 1
        var current = firstSegment
        // Position up to which the current segment still has to be written.
        var currentStartMs = current.descriptor.logicalStartMs
        try {
            while (!closed && generation.get() == expectedGeneration) {
                val currentEndMs = current.descriptor.logicalStartMs + current.descriptor.logicalDurationMs
                val nextPositionMs = basePositionMs + index.toLong() * SEGMENT_DURATION_MS
                if (nextPositionMs >= effectiveDurationMs() || currentEndMs >= effectiveDurationMs()) {
                    writeRange(current, currentStartMs, currentEndMs, expectedGeneration); break
                }
                val next = awaitSegment(index, expectedGeneration)
                var nextStartMs = next.descriptor.logicalStartMs
                // The crossfade is limited by the context audio both segments have around the
                // join; for example, right context 500 and left context 50 give 50 ms.
                val crossfadeMs = min(CROSSFADE_MS, min(current.descriptor.rightContextMs, next.descriptor.leftContextMs)).coerceAtLeast(0L)
                if (crossfadeMs <= 0L) writeRange(current, currentStartMs, nextStartMs, expectedGeneration)
                else {
                    // The fade window is centred on the boundary and spans twice crossfadeMs. For
                    // example, next start 17000 and crossfade 100 give 16900 to 17100, and the
                    // next segment resumes at 17100.
                    val crossfadeStartMs = (nextStartMs - crossfadeMs).coerceAtLeast(currentStartMs)
                    writeRange(current, currentStartMs, crossfadeStartMs, expectedGeneration)
                    // The next segment continues after the crossfaded part.
                    nextStartMs += crossfadeMs
                    writeCrossfade(current, next, crossfadeStartMs, nextStartMs, expectedGeneration)
                }
                // Advancing the playing index lets the producer fetch one more segment ahead.
                playingSegmentIndex.set(index); current = next; currentStartMs = nextStartMs; index += 1
            }
            waitUntilWrittenAudioFinishes(expectedGeneration)
            if (!closed && generation.get() == expectedGeneration) { playbackFinished = true; shouldPlay = false
                withContext(Dispatchers.Main.immediate) { onCompleted() }
            }
        } catch (error: CancellationException) { throw error } catch (error: Throwable) {
            // Errors from an outdated generation are dropped silently.
            if (!closed && generation.get() == expectedGeneration) withContext(Dispatchers.Main.immediate) { onError(error) }
        }
    }

    /**
     * Polls every 20 ms. If the generation changes, it throws a CancellationException, which
     * pumpAudio rethrows instead of reporting as an error.
     */
    private suspend fun awaitSegment(index: Int, expectedGeneration: Int): PlaybackSegment {
        while (!closed && generation.get() == expectedGeneration) {
            preparedSegments.remove(index)?.let { return it }
            failedSegments.remove(index)?.let { throw it }
            delay(20L)
        }
        throw CancellationException("局域网分离请求已取消")
    }

    /**
     * Requests separation, then downloads both stems concurrently. The coroutineScope cancels the
     * other download if one fails. Both stems must decode at 44.1 kHz.
     */
    private suspend fun prepareSegment(index: Int, positionMs: Long): PlaybackSegment = withContext(Dispatchers.IO) {
        val currentSession = session ?: error("音频尚未上传到电脑")
        val descriptor = client.separate(currentSession.id, positionMs)
        coroutineScope {
            val accompanimentBytes = async { client.download(descriptor.accompanimentUrl) }
            val vocalsBytes = async { client.download(descriptor.vocalsUrl) }
            accompanimentBytes.await() to vocalsBytes.await()
        }.let { (accompanimentBytes, vocalsBytes) ->
            val accompaniment = PcmWavDecoder.decode(accompanimentBytes)
            val vocals = PcmWavDecoder.decode(vocalsBytes)
            check(accompaniment.sampleRate == OUTPUT_SAMPLE_RATE && vocals.sampleRate == OUTPUT_SAMPLE_RATE) { "电脑返回的音轨采样率不是 44.1 kHz" }
            // Both tracks are cut to the same whole number of stereo frames.
            val sampleCount = minOf(accompaniment.samples.size, vocals.samples.size)
                .takeIf { it >= 2 }?.minus(minOf(accompaniment.samples.size, vocals.samples.size) % 2)
                ?: error("电脑返回的分离音轨为空")
            PlaybackSegment(
                index = index,
                descriptor = descriptor,
                accompaniment = accompaniment.samples.copyOf(sampleCount),
                vocals = vocals.samples.copyOf(sampleCount)
            )
        }
    }

    /**
     * Converts times to frame indices through frameAt and writes 1024-frame chunks, stopping early
     * if the generation changes.
     */
    private fun writeRange(segment: PlaybackSegment, startMs: Long, endMs: Long, expectedGeneration: Int) {
        if (endMs <= startMs) return
        var frame = segment.frameAt(startMs)
        val endFrame = segment.frameAt(endMs).coerceAtMost(segment.frameCount)
        while (frame < endFrame && !closed && generation.get() == expectedGeneration) {
            val frameCount = min(WRITE_CHUNK_FRAMES, endFrame - frame)
            val output = FloatArray(frameCount * 2)
            mixInto(segment, frame, output, frameCount)
            write(output, expectedGeneration); frame += frameCount
        }
    }

    // Equal-power crossfade from the current segment into the next one.
    private fun writeCrossfade(current: PlaybackSegment, next: PlaybackSegment, startMs: Long, endMs: Long, expectedGeneration: Int) {
        // For example, a 200 ms window gives 44100 × 200 / 1000 = 8820 frames.
        val totalFrames = (OUTPUT_SAMPLE_RATE * (endMs - startMs) / 1_000L).toInt().coerceAtLeast(0)
        var outputFrame = 0
        while (outputFrame < totalFrames && !closed && generation.get() == expectedGeneration) {
            val frameCount = min(WRITE_CHUNK_FRAMES, totalFrames - outputFrame)
            val output = FloatArray(frameCount * 2)
            for (localFrame in 0 until frameCount) {
                // Each output frame is mapped to a time and then to a frame in each segment
                // separately, so segments with different audioStartMs still line up.
                val timeMs = startMs.toDouble() + (outputFrame + localFrame) * 1_000.0 / OUTPUT_SAMPLE_RATE
                val progress = ((timeMs - startMs) / (endMs - startMs).toDouble()).coerceIn(0.0, 1.0)
                // Because cos² + sin² = 1, the summed power stays constant; at the midpoint, both
                // gains are about 0.707.
                val angle = progress * Math.PI / 2.0
                val currentGain = cos(angle).toFloat()
                val nextGain = sin(angle).toFloat()
                val currentFrame = current.frameAt(timeMs)
                val nextFrame = next.frameAt(timeMs)
                val currentL = mixedFrame(current, currentFrame)
                val nextL = mixedFrame(next, nextFrame)
                val outputBase = localFrame * 2
                output[outputBase] = (currentL.first * currentGain + nextL.first * nextGain).coerceIn(-1F, 1F)
                output[outputBase + 1] = (currentL.second * currentGain + nextL.second * nextGain).coerceIn(-1F, 1F)
            }
            write(output, expectedGeneration); outputFrame += frameCount
        }
    }

    private fun mixInto(segment: PlaybackSegment, startFrame: Int, output: FloatArray, frameCount: Int) {
        for (localFrame in 0 until frameCount) {
            val (left, right) = mixedFrame(segment, startFrame + localFrame)
            output[localFrame * 2] = left; output[localFrame * 2 + 1] = right
        }
    }

    // Equal-power mix of accompaniment and vocals for one stereo frame.
    private fun mixedFrame(segment: PlaybackSegment, frame: Int): Pair<Float, Float> {
        // frameAt can return frameCount, one past the end, so the frame is clamped to the last
        // frame. Samples are interleaved, so left is at 2 × frame.
        val sampleIndex = frame.coerceIn(0, segment.frameCount - 1) * 2
        // A mix of 0 gives accompaniment only, 1000 gives vocals only, and 500 gives both at about
        // 0.707.
        val angle = vocalMix.get().toDouble() / MIX_RESOLUTION * Math.PI / 2.0
        val accompanimentGain = cos(angle).toFloat(); val vocalsGain = sin(angle).toFloat()
        return (segment.accompaniment[sampleIndex] * accompanimentGain + segment.vocals[sampleIndex] * vocalsGain).coerceIn(-1F, 1F) to
            (segment.accompaniment[sampleIndex + 1] * accompanimentGain + segment.vocals[sampleIndex + 1] * vocalsGain).coerceIn(-1F, 1F)
    }

    /**
     * Returns once the unsigned play head reaches writtenFrames, or at once if there is no track.
     */
    private suspend fun waitUntilWrittenAudioFinishes(expectedGeneration: Int) {
        while (!closed && generation.get() == expectedGeneration) {
            val track = audioTrack ?: return
            val played = track.playbackHeadPosition.toLong() and 0xffff_ffffL
            if (played >= writtenFrames) return
            delay(20L)
        }
    }

    /**
     * In blocking mode, the return value counts floats, so it is halved to get frames; for
     * example, 2048 floats are 1024 frames. A negative code is raised as an error, and zero yields
     * and retries.
     */
    private fun write(output: FloatArray, expectedGeneration: Int) {
        val track = audioTrack ?: return
        var offset = 0
        while (offset < output.size && !closed && generation.get() == expectedGeneration) {
            val written = track.write(output, offset, output.size - offset, AudioTrack.WRITE_BLOCKING)
            if (written < 0) error("音频输出失败：$written")
            if (written == 0) Thread.yield()
            if (closed || generation.get() != expectedGeneration) return
            offset += written.coerceAtLeast(0); writtenFrames += (written.coerceAtLeast(0) / 2).toLong()
        }
    }

    /**
     * Uses the smaller of the constructor duration and the session duration, with negatives
     * clamped to 0.
     */
    private fun effectiveDurationMs(): Long = durationMs.coerceAtLeast(0L).let { minOf(it, (session?.durationMs ?: durationMs).coerceAtLeast(0L)) }

    private fun createAudioTrack(): AudioTrack {
        // At least about 200 ms of stereo float audio.
        val bufferBytes = AudioTrack.getMinBufferSize(OUTPUT_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_FLOAT).coerceAtLeast(70_560)
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            .setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_FLOAT).setSampleRate(OUTPUT_SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
            .setBufferSizeInBytes(bufferBytes * 2).setTransferMode(AudioTrack.MODE_STREAM)
            .setSessionId(AudioManager.AUDIO_SESSION_ID_GENERATE).build()
        if (track.state == AudioTrack.STATE_INITIALIZED) return track
        error("音频输出初始化失败")
    }

    /**
     * Each teardown step is wrapped separately, so a failing pause or stop still lets release run.
     */
    private fun stopPipeline(cancelNetwork: Boolean) {
        producerJob?.cancel(); producerJob = null; pumpJob?.cancel(); pumpJob = null
        if (cancelNetwork) client.cancelAll()
        audioTrack?.let { track ->
            runCatching { track.pause() }; runCatching { track.flush() }
            runCatching { track.stop() }; runCatching { track.release() }
        }
        audioTrack = null
    }

    /**
     * accompaniment and vocals hold interleaved left and right samples of the same length.
     */
    data class PlaybackSegment(
        val index: Int,
        val descriptor: LanSeparationSegmentDescriptor,
        val accompaniment: FloatArray,
        val vocals: FloatArray
    ) {
        val frameCount: Int get() = minOf(accompaniment.size, vocals.size) / 2
        fun frameAt(timeMs: Long): Int = frameAt(timeMs.toDouble())
        /**
         * For example, audioStartMs 4900 and time 5000 give 100 ms, which is 4410 frames; the
         * result is clamped to the range 0 to frameCount.
         */
        fun frameAt(timeMs: Double): Int = (((timeMs - descriptor.audioStartMs) * OUTPUT_SAMPLE_RATE / 1_000.0).roundToInt()).coerceIn(0, frameCount)
    }

    companion object {
        private const val OUTPUT_SAMPLE_RATE = 44_100
        private const val MIX_RESOLUTION = 1_000
        const val SEGMENT_DURATION_MS = 5_000L
        private const val CROSSFADE_MS = 100L
        private const val WRITE_CHUNK_FRAMES = 1_024
        private const val MAX_PREFETCH_SEGMENTS = 2
    }
}
