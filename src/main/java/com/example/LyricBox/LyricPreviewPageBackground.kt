package com.example.LyricBox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.example.LyricBox.ui.components.boxBlur
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Page background modes of `KEY_PAGE_BACKGROUND_MODE`. */
internal const val PAGE_BACKGROUND_SOLID = 0
internal const val PAGE_BACKGROUND_STATIC_BLUR = 1
internal const val PAGE_BACKGROUND_DYNAMIC_FLOW = 2
internal const val PAGE_BACKGROUND_DYNAMIC_AM = 3

/** One picture of the page background; a new one fades in over the one shown. */
class SharedFlowBackgroundLayer(val id: Int, val bitmap: Bitmap)

/** [source] scaled to [width] px wide (height kept in proportion, at most [maxHeight]) and box-blurred [passes] times. */
private fun blurredCopy(source: Bitmap, width: Int, maxHeight: Int, radius: Int, passes: Int): Bitmap {
    val height = (source.height * width / source.width.coerceAtLeast(1)).coerceIn(8, maxHeight)
    val small = Bitmap.createScaledBitmap(source, width, height, true)
    val pixels = IntArray(width * height)
    small.getPixels(pixels, 0, width, 0, 0, width, height)
    repeat(passes) {
        boxBlur(pixels, width, height, horizontal = true, radius = radius)
        boxBlur(pixels, width, height, horizontal = false, radius = radius)
    }
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(pixels, 0, width, 0, 0, width, height) }
}

private fun saturated(source: Bitmap, saturation: Float): Bitmap {
    val out = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(saturation) }) }
    Canvas(out).drawBitmap(source, 0f, 0f, paint)
    return out
}

/** The static blur page background: the cover blurred by about [blurRadiusDp] (0 keeps it sharp). */
fun createLyricStaticBlurBackgroundBitmap(source: Bitmap, blurRadiusDp: Float): Bitmap =
    blurredCopy(source, 96, 192, (blurRadiusDp / 10f).toInt().coerceIn(0, 12), 3)

/** The flow page background: a small, strongly blurred and more saturated copy of the cover, drifted by the page. */
fun createLyricFlowBackgroundBitmap(source: Bitmap): Bitmap = saturated(blurredCopy(source, 40, 80, 4, 3), 1.4f)

/** The source of the Apple-Music-style background: the cover's centre square, 128 px, more saturated. */
fun createAppleMusicBackgroundSourceBitmap(source: Bitmap): Bitmap {
    val side = minOf(source.width, source.height).coerceAtLeast(1)
    val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
    return saturated(Bitmap.createScaledBitmap(square, 128, 128, true), 1.5f)
}

/**
 * One frame of the Apple-Music-style background at [frameTimeMs]: four copies of [source] turning
 * slowly around the page at a tenth of its size ([width] x [height]), blurred by [normalizedBlur]
 * (0..1) and washed from [washPrimaryArgb] at the top to [washSecondaryArgb] at the bottom.
 */
fun createAppleMusicDynamicBackgroundFrameBitmap(
    source: Bitmap,
    width: Int,
    height: Int,
    frameTimeMs: Long,
    densityDpi: Int,
    normalizedBlur: Float,
    washPrimaryArgb: Int,
    washSecondaryArgb: Int,
): Bitmap {
    // One frame pixel for about 16 dp of the page.
    val step = (densityDpi / 10).coerceAtLeast(8)
    val w = (width / step).coerceIn(8, 160)
    val h = (height / step).coerceIn(8, 320)
    val frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(frame)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    val size = maxOf(w, h) * 0.9f
    for (i in 0 until 4) {
        val angle = frameTimeMs / 40_000.0 * 2 * Math.PI + i * Math.PI / 2
        val cx = w / 2f + (w * 0.3f * Math.cos(angle)).toFloat()
        val cy = h / 2f + (h * 0.3f * Math.sin(angle * (if (i % 2 == 0) 1 else -1))).toFloat()
        canvas.save()
        canvas.rotate((frameTimeMs / 100L % 360L).toFloat() * (if (i % 2 == 0) 1 else -1) + i * 90f, cx, cy)
        canvas.drawBitmap(source, null, android.graphics.RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), paint)
        canvas.restore()
    }
    val blurred = blurredCopy(frame, w, h, (normalizedBlur.coerceIn(0f, 1f) * 6).toInt(), 2)
    Canvas(blurred).drawRect(0f, 0f, w.toFloat(), h.toFloat(), Paint().apply {
        shader = LinearGradient(0f, 0f, 0f, h.toFloat(), washPrimaryArgb, washSecondaryArgb, Shader.TileMode.CLAMP)
    })
    return blurred
}

/**
 * The page background behind the lyric preview (a modifier drawing it), as the settings choose ([mode]): the plain
 * [backgroundColor], the cover blurred by [blurRadiusDp], the cover flowing slowly, or the
 * Apple-Music-style frames that move while [isPlaying]; the pictures lie under a scrim of
 * [scrimAlpha] in [backgroundColor].
 */
@Composable
internal fun rememberLyricPreviewPageBackground(
    mode: Int,
    coverBitmap: Bitmap?,
    blurRadiusDp: Float,
    scrimAlpha: Float,
    backgroundColor: Color,
    accentColor: Color,
    isPlaying: Boolean,
): Modifier {
    val viewportSize = remember { mutableStateOf(IntSize.Zero) }
    val densityDpi = (LocalDensity.current.density * 160).toInt()
    val frontLayerId = remember { mutableIntStateOf(-1) }
    val previousLayerId = remember { mutableIntStateOf(-1) }
    val layers = remember { mutableStateOf<Map<Int, SharedFlowBackgroundLayer>>(emptyMap()) }
    fun show(bitmap: Bitmap) {
        val layer = SharedFlowBackgroundLayer((frontLayerId.intValue + 1) % 2, bitmap)
        layers.value = layers.value + (layer.id to layer)
        SwitchThunkTriple(layer, frontLayerId, previousLayerId, 1).invoke()
    }
    LaunchedEffect(mode, coverBitmap, blurRadiusDp) {
        frontLayerId.intValue = -1
        layers.value = emptyMap()
        val cover = coverBitmap ?: return@LaunchedEffect
        when (mode) {
            PAGE_BACKGROUND_STATIC_BLUR -> show(withContext(Dispatchers.Default) { nextBlurBitmap(cover, blurRadiusDp) })
            PAGE_BACKGROUND_DYNAMIC_FLOW -> show(withContext(Dispatchers.Default) { lyricFlowBackgroundBitmap(cover) })
            else -> Unit
        }
    }
    val amSource by produceState<Bitmap?>(null, mode, coverBitmap) {
        value = coverBitmap?.takeIf { mode == PAGE_BACKGROUND_DYNAMIC_AM }?.let { withContext(Dispatchers.Default) { appleMusicBackgroundSourceBitmap(it) } }
    }
    // The frames' time runs while playing and stands while paused (an endless frame loop, under the window's
    // infinite-animation policy); each new time draws a frame.
    val amFrameTimeMs = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(amSource, isPlaying) {
        val loop: suspend () -> Unit = { throttledFrameLoop(amSource != null && isPlaying, amSource, amFrameTimeMs, AM_BACKGROUND_FRAME_MS, "amBackground") }
        coroutineContext[InfiniteAnimationPolicy]?.onInfiniteOperation(loop) ?: loop()
    }
    LaunchedEffect(amSource, blurRadiusDp, viewportSize.value) {
        val source = amSource ?: return@LaunchedEffect
        if (viewportSize.value == IntSize.Zero) return@LaunchedEffect
        val blur = (blurRadiusDp / 100f).coerceIn(0f, 1f)
        val wash = backgroundColor.copy(alpha = 0.25f).toArgb() to accentColor.copy(alpha = 0.2f).toArgb()
        snapshotFlow { amFrameTimeMs.floatValue.toLong() }.collect { frameTime ->
            show(withContext(Dispatchers.Default) { appleMusicSoftwareFrameBitmap(source, frameTime, densityDpi, blur, wash.first, wash.second, viewportSize) })
        }
    }
    val front = layers.value[frontLayerId.intValue]?.bitmap?.asImageBitmap()
    val drift = if (mode == PAGE_BACKGROUND_DYNAMIC_FLOW && front != null) {
        val phase by rememberInfiniteTransition(label = "lyricFlowBackground").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(30_000, easing = LinearEasing), RepeatMode.Reverse),
            label = "lyricFlowBackgroundPhase",
        )
        phase
    } else null
    return Modifier.onSizeChanged { viewportSize.value = it }.clipToBounds().drawBehind {
        drawRect(backgroundColor)
        if (front == null) return@drawBehind
        // Cropped to fill the page, centred; the flow turns and grows slowly.
        val scale = maxOf(size.width / front.width, size.height / front.height)
        val drawn = Size(front.width * scale, front.height * scale)
        withTransform({
            if (drift != null) {
                scale(1.4f + 0.2f * drift)
                rotate(-10f + 20f * drift)
            }
        }) {
            drawImage(
                front,
                dstOffset = IntOffset(((size.width - drawn.width) / 2).toInt(), ((size.height - drawn.height) / 2).toInt()),
                dstSize = IntSize(drawn.width.toInt(), drawn.height.toInt()),
            )
        }
        drawRect(backgroundColor.copy(alpha = scrimAlpha.coerceIn(0f, 1f)))
    }
}

private const val AM_BACKGROUND_FRAME_MS = 100L
