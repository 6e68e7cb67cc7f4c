package com.example.LyricBox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The preview's own renderer (word-by-word fill), opened on the shared playback as the mini player opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewWordFillTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() = playback.stop()

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(2)
        }
    }

    /** Every Compose root of every window with its semantics nodes. */
    private fun roots(): List<Pair<View, List<SemanticsNode>>> {
        val found = mutableListOf<Pair<View, List<SemanticsNode>>>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                val nodes = mutableListOf<SemanticsNode>()
                fun collect(node: SemanticsNode) { nodes += node; node.children.forEach(::collect) }
                collect(view.semanticsOwner.unmergedRootSemanticsNode)
                found += view.view to nodes
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
            .filter { it.isAttachedToWindow }.forEach(::walk)
        return found
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /** The window root and the bounds (in it) of the node showing [text]. */
    private fun find(text: String): Pair<View, Rect>? = roots().firstNotNullOfOrNull { (view, nodes) ->
        nodes.firstOrNull { it.text() == text }?.let { view.rootView to it.boundsInWindow }
    }

    private fun tap(text: String) {
        var node = roots().flatMap { it.second }.first { it.text() == text }
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Contrast of each pixel of [bounds] against the window's top-left pixel (the page background), by column. */
    private fun inkColumns(root: View, bounds: Rect): List<Float> {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The page background: the colour left of the line, where nothing is drawn.
        val background = Color.luminance(bitmap.getPixel(2, ((bounds.top + bounds.bottom) / 2).toInt()))
        return (bounds.left.toInt() until bounds.right.toInt().coerceAtMost(root.width)).map { x ->
            (bounds.top.toInt() until bounds.bottom.toInt().coerceAtMost(root.height))
                .maxOf { y -> kotlin.math.abs(Color.luminance(bitmap.getPixel(x, y)) - background) }
        }
    }

    /** Plays [audio] on the shared player, pauses at [positionMs] and opens the preview as the mini player does. */
    private fun openPreview(audio: AudioFile, positionMs: Long): Activity {
        val controller = playback.controller ?: playback.connect()
        controller.playQueue(listOf(audio), audio.path)
        waitUntil("playback") { controller.currentAudioPath == audio.path && controller.isPlaying() }
        controller.pause()
        controller.seekTo(positionMs)
        waitUntil("the pause") {
            controller.refreshProgress()
            if (controller.positionMs !in positionMs..positionMs + 50) controller.seekTo(positionMs)
            !controller.isPlaying() && controller.positionMs in positionMs..positionMs + 50
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        openSharedLyricPreview(host, controller)
        val intent = shadowOf(host).nextStartedActivity!!
        return Robolectric.buildActivity(LyricPreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun wordTimedLinesFillAsSungWithTransliteration() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        lyricPreviewSettingsPrefs(app).edit().putFloat(LyricPreviewActivity.KEY_FONT_SIZE, 20f).commit()
        val audio = playback.wav("song")
        File(app.filesDir, "song.ttml").writeText(
            """<tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata"
                xmlns:itunes="http://music.apple.com/lyric-ttml-internal" itunes:timing="Word">
              <head><metadata><ttm:agent type="person" xml:id="v1"/><ttm:agent type="person" xml:id="v2"/></metadata></head>
              <body><div>
                <p begin="00:01.000" end="00:03.000" ttm:agent="v1"><span begin="00:01.000" end="00:01.500">Sing</span> <span begin="00:01.500" end="00:02.000">along</span> <span begin="00:02.000" end="00:02.500">with</span> <span begin="00:02.500" end="00:03.000">me</span><span ttm:role="x-translation">Chante avec moi</span><span ttm:role="x-roman">sing a long</span></p>
                <p begin="00:03.000" end="00:04.000" ttm:agent="v2"><span begin="00:03.000" end="00:04.000">Answer</span></p>
              </div></body></tt>"""
        )
        val preview = openPreview(audio, 2_250L)
        waitUntil("the lines") { find("Sing along with me") != null && find("Answer") != null }
        // The sheet slides up and the list settles on the sung line.
        repeat(100) { idle() }
        assertTrue(roots().flatMap { it.second }.any { it.text() == "Chante avec moi" })
        // The transliteration is shown (and read out) with the line.
        assertTrue(roots().flatMap { it.second }.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("sing a long") == true })

        // At 2.25 s "Sing along" is sung (full colour), "with" half, "me" not yet (the dimmed colour only).
        val (root, bounds) = find("Sing along with me")!!
        val ink = inkColumns(root, bounds)
        val inked = ink.indices.filter { ink[it] > 0.05f }
        val left = inked.first()
        val width = inked.last() - left
        assertTrue("sung words lit", (left until left + width / 3).any { ink[it] > 0.85f })
        assertTrue("unsung word dim", (left + width * 9 / 10..inked.last()).none { ink[it] > 0.85f })
        // The next line (the duet partner's) is not lit at all.
        val (answerRoot, answerBounds) = find("Answer")!!
        assertTrue(inkColumns(answerRoot, answerBounds).none { it > 0.85f })

        preview.finish()
    }
}
