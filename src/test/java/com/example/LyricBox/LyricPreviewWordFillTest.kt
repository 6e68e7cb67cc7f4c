package com.example.LyricBox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import android.view.View
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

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

/** The preview's own renderer (word-by-word fill), opened on the shared playback as the mini player opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewWordFillTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() = playback.stop()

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
        val preview = playback.openPausedPreview(audio, 2_250L)
        waitUntil("the lines") { findText("Sing along with me") != null && findText("Answer") != null }
        // The sheet slides up and the list settles on the sung line.
        repeat(100) { idleMain() }
        assertTrue("Chante avec moi" in windowTexts())
        // The transliteration is shown (and read out) with the line.
        assertTrue(windowSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("sing a long") == true })

        // At 2.25 s "Sing along" is sung (full colour), "with" half, "me" not yet (the dimmed colour only).
        val (root, bounds) = findText("Sing along with me")!!
        val ink = inkColumns(root, bounds)
        val inked = ink.indices.filter { ink[it] > 0.05f }
        val left = inked.first()
        val width = inked.last() - left
        assertTrue("sung words lit", (left until left + width / 3).any { ink[it] > 0.85f })
        assertTrue("unsung word dim", (left + width * 9 / 10..inked.last()).none { ink[it] > 0.85f })
        // The next line (the duet partner's) is not lit at all.
        val (answerRoot, answerBounds) = findText("Answer")!!
        assertTrue(inkColumns(answerRoot, answerBounds).none { it > 0.85f })

        preview.finish()
    }

}

/** A line-timed LRC in the preview's renderer (its own class: a second preview opened in one test JVM draws blank). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewLineTimedTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() = playback.stop()

    @Test
    fun aLineTimedLineIsLitWholeAndPlacedAsTheSungLine() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        lyricPreviewSettingsPrefs(app).edit().putFloat(LyricPreviewActivity.KEY_FONT_SIZE, 20f).commit()
        val audio = playback.wav("lines")
        File(app.filesDir, "lines.lrc").writeText("[00:01.00]First line\n[00:03.00]Whole line lit\n[00:05.00]Next line\n[00:07.00]Last line")
        val preview = playback.openPausedPreview(audio, 3_100L)
        waitUntil("the lrc lines") { findText("Whole line lit") != null && findText("Next line") != null }
        repeat(100) { idleMain() }
        // Placed where the list keeps the sung line (its upper part), the line before above it, the next below.
        val (root, bounds) = findText("Whole line lit")!!
        assertTrue("placed at ${bounds.top} of ${root.height}", bounds.top in root.height * 0.15f..root.height * 0.5f)
        assertTrue(findText("First line")!!.second.top < bounds.top && findText("Next line")!!.second.top > bounds.top)
        // Just past its start the whole line is lit, its last word as much as its first; the next line is not.
        val ink = inkColumns(root, bounds)
        val inked = ink.indices.filter { ink[it] > 0.05f }
        assertTrue("first word lit", (inked.first()..inked.first() + 8).any { ink[it] > 0.85f })
        assertTrue("last word lit", (inked.last() - 8..inked.last()).any { ink[it] > 0.85f })
        val (nextRoot, nextBounds) = findText("Next line")!!
        assertTrue(inkColumns(nextRoot, nextBounds).none { it > 0.85f })

        preview.finish()
    }
}
