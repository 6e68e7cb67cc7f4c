/*
 * Draws a landscape side panel that shows a song's cover centred over a slowly drifting backdrop
 * derived from that cover, with white particles that move while playback runs, and shifts the page
 * content to the right of the panel. rememberLandscapeCoverFlow loads the cover off the main
 * thread, builds the backdrop from it and seeds the particles from the audio path. It returns one
 * Modifier that both draws the panel and lays out the content. While playing, a frame loop
 * advances the simulation and writes a frame time that drawBehind reads, which triggers redraws.
 * The panel size is only learned in the draw pass, where resize rescales the particles before they
 * are drawn.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the panel size and the last frame time between calls. One remembered instance is shared by
 * the frame loop, which calls step, and the draw pass, which calls resize.
 */
internal class LandscapeCoverFlowParticleSimulation {
    var width: Float = 0f
    var height: Float = 0f
    /**
     * Zero means no frame has been seen yet, so step moves nothing on that call. The frame loop
     * resets it to zero whenever playback starts.
     */
    var lastElapsedMs: Float = 0f

    /** Keeps [particles] where they were in proportion when the panel takes a new size. */
    fun resize(particles: List<LandscapeCoverFlowParticle>, newWidth: Float, newHeight: Float) {
        // An unchanged size, the usual case on redraws, returns early so positions are not
        // rescaled on every frame.
        if (newWidth == width && newHeight == height) return
        // Particles start at fractions of the panel until the first size.
        val scaleX = if (width == 0f) newWidth else newWidth / width
        val scaleY = if (height == 0f) newHeight else newHeight / height
        particles.forEach { it.x *= scaleX; it.y *= scaleY }
        width = newWidth
        height = newHeight
    }

    /** Moves [particles] on to [elapsedMs] (velocities are panel fractions a second), wrapping at the edges. */
    fun step(particles: List<LandscapeCoverFlowParticle>, elapsedMs: Float) {
        // The delta comes from the previous call, for example 1016 after 1000 gives 0.016 s.
        // Because the loop's first elapsed value is 0, lastElapsedMs stays 0 after that call, so
        // the second frame also gets a zero delta.
        val seconds = if (lastElapsedMs == 0f) 0f else (elapsedMs - lastElapsedMs) / 1000f
        lastElapsedMs = elapsedMs
        // The time is recorded before the size check, so frames that arrive before the first draw
        // do not build up into one large jump later.
        if (width == 0f || height == 0f) return
        particles.forEach {
            // Velocity fractions are scaled by the panel size, so 0.02 on a 400 px panel over 0.5
            // s moves 4 px. Float.mod keeps the result in [0, width) even for negative motion, so
            // a particle that leaves one edge enters from the opposite one.
            it.x = (it.x + it.baseVelocityX * width * seconds).mod(width)
            it.y = (it.y + it.baseVelocityY * height * seconds).mod(height)
        }
    }
}

/**
 * The landscape cover flow: a side panel (the left [LANDSCAPE_COVER_FLOW_PANEL_FRACTION] of the
 * page, its content moved right of it) with the song's cover over its flowing blurred copy and
 * light particles drifting while [isPlaying]. [seedBitmap] shows until the flow's own cover loads.
 */
@Composable
internal fun rememberLandscapeCoverFlow(audioPath: String, seedBitmap: Bitmap?, isPlaying: Boolean): Modifier {
    val context = LocalContext.current
    // Keyed on the path and the seed. It shows seedBitmap at once, then the cover loaded on IO,
    // and falls back to the seed when loading returns null.
    val cover by produceState(seedBitmap, audioPath, seedBitmap) {
        value = withContext(Dispatchers.IO) { loadLandscapeCoverFlowBitmap(context, audioPath) } ?: seedBitmap
    }
    // Rebuilt on the Default dispatcher whenever the cover changes. It stays null until that
    // finishes, or while there is no cover, and then only the cover and particles draw.
    val flow by produceState<Bitmap?>(null, cover) {
        value = cover?.let { withContext(Dispatchers.Default) { createLyricFlowBackgroundBitmap(it) } }
    }
    val simulation = remember { LandscapeCoverFlowParticleSimulation() }
    val particles = remember {
        // Seeding with the path's hash gives the same song the same particle layout. The remember
        // has no key, so the particles stay as first created for this composition.
        val random = Random(audioPath.hashCode())
        List(LANDSCAPE_COVER_FLOW_PARTICLES) {
            // Positions start as fractions from 0 to 1 until resize scales them. The x velocity
            // lies within ±0.02 and the y velocity between -0.02 and -0.06, so particles always
            // rise. The radius factor is 0.004 to 0.014 and alpha is 0.15 to 0.5.
            LandscapeCoverFlowParticle(
                x = random.nextFloat(),
                y = random.nextFloat(),
                baseVelocityX = (random.nextFloat() - 0.5f) * 0.04f,
                baseVelocityY = -0.02f - random.nextFloat() * 0.04f,
                baseRadius = 0.004f + random.nextFloat() * 0.01f,
                alpha = 0.15f + random.nextFloat() * 0.35f,
            )
        }
    }
    // Written on every frame and read in drawBehind, so each new value triggers only a redraw.
    var frameMs by remember { mutableLongStateOf(0L) }
    LaunchedEffect(isPlaying) {
        // When playback pauses the effect ends and the loop stops. Particles keep their positions
        // and frameMs keeps its last value, so the backdrop stops drifting too.
        if (!isPlaying) return@LaunchedEffect
        // Reset so the first frame after resuming moves nothing, instead of jumping across the
        // paused interval.
        simulation.lastElapsedMs = 0f
        var startMs = -1L
        // An endless frame loop, run under the window's infinite-animation policy like any endless animation.
        val loop: suspend () -> Unit = {
            while (true) withFrameMillis { ms ->
                if (startMs < 0L) startMs = ms
                // Elapsed time is counted from this loop's first frame, so it starts again at 0 on
                // each resume.
                simulation.step(particles, (ms - startMs).toFloat())
                frameMs = ms
            }
        }
        // When the context has no InfiniteAnimationPolicy, the loop runs directly.
        coroutineContext[InfiniteAnimationPolicy]?.onInfiniteOperation(loop) ?: loop()
    }
    return Modifier
        .drawBehind {
            // Example: a drawn area 1000 px wide gives a 400 px panel.
            val panelWidth = size.width * LANDSCAPE_COVER_FLOW_PANEL_FRACTION
            clipRect(right = panelWidth) {
                drawLandscapeCoverFlow(cover, flow, panelWidth, frameMs)
                // Resize runs here because the panel size is only known while drawing. The first
                // draw turns the seed fractions into pixels.
                simulation.resize(particles, panelWidth, size.height)
                particles.forEach {
                    // The radius uses the shorter panel side, so 0.01 of min(400, 300) is 3 px.
                    drawCircle(Color.White.copy(alpha = it.alpha), it.baseRadius * minOf(panelWidth, size.height), Offset(it.x, it.y))
                }
            }
        }
        .layout { measurable, constraints ->
            // The page's content takes the part right of the panel.
            val panel = (constraints.maxWidth * LANDSCAPE_COVER_FLOW_PANEL_FRACTION).toInt()
            // The content gets the remaining width, never less than zero. For example, a max width
            // of 1000 leaves a 400 px panel and 600 px for the content.
            val placeable = measurable.measure(constraints.copy(minWidth = 0, maxWidth = (constraints.maxWidth - panel).coerceAtLeast(0)))
            // The modifier takes the full max width but the content's height, and places the
            // content at x = panel.
            layout(constraints.maxWidth, placeable.height) { placeable.place(panel, 0) }
        }
}

private fun DrawScope.drawLandscapeCoverFlow(cover: Bitmap?, flow: Bitmap?, panelWidth: Float, frameMs: Long) {
    flow?.asImageBitmap()?.let { image ->
        // Cropped to fill the panel and drifting slowly sideways.
        val scale = maxOf(panelWidth / image.width, size.height / image.height) * 1.3f
        // The sine of time over 6000 ms drifts the backdrop by ±10% of the panel width, with a
        // period of about 37.7 s (2π × 6 s).
        val drift = (kotlin.math.sin(frameMs / 6000.0) * panelWidth * 0.1f).toFloat()
        val drawn = IntSize((image.width * scale).toInt(), (image.height * scale).toInt())
        drawImage(image, dstOffset = IntOffset(((panelWidth - drawn.width) / 2 + drift).toInt(), ((size.height - drawn.height) / 2).toInt()), dstSize = drawn)
    }
    val image = cover?.asImageBitmap() ?: return
    // The cover square is 70% of the shorter panel side, centred, so a 400x300 panel gives 210 px.
    val side = (minOf(panelWidth, size.height) * 0.7f).toInt()
    // The source is centre-cropped to its shorter side so that non-square covers are not
    // stretched.
    val sourceSide = minOf(image.width, image.height)
    drawImage(
        image,
        srcOffset = IntOffset((image.width - sourceSide) / 2, (image.height - sourceSide) / 2),
        srcSize = IntSize(sourceSide, sourceSide),
        dstOffset = IntOffset(((panelWidth - side) / 2).toInt(), ((size.height - side) / 2).toInt()),
        dstSize = IntSize(side, side),
    )
}

private const val LANDSCAPE_COVER_FLOW_PARTICLES = 24
private const val LANDSCAPE_COVER_FLOW_PANEL_FRACTION = 0.4f
