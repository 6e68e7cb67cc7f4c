package com.example.LyricBox

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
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

/** Drags a finger across [root] (a window) at [x] from [fromY] to [toY]. */
internal fun drag(root: View, x: Float, fromY: Float, toY: Float) {
    val start = SystemClock.uptimeMillis()
    fun send(action: Int, y: Float, at: Long) {
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    send(MotionEvent.ACTION_DOWN, fromY, 0)
    for (step in 1..12) send(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 12, step * 16L)
    send(MotionEvent.ACTION_UP, toY, 13 * 16L)
}

/** The preview's own renderer and scroll engine, opened on the shared playback as the mini player opens it. */
@RunWith(RobolectricTestRunner::class)
class LyricPreviewRenderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() = playback.stop()

    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun theListFollowsTheSungLinePausesForADragComesBackAndATapSeeks() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val audio = playback.wav("many")
        File(app.filesDir, "many.lrc").writeText((0 until 20).joinToString("\n") { "[00:${"%02d".format(it * 1)}.00]Line number $it" })
        playback.openPausedPreview(audio, 12_300L)
        fun top(line: Int) = findText("Line number $line")?.second?.top
        val root = waitUntil("line 12") { top(12) != null }.let { findText("Line number 12")!!.first }
        // The sung line sits in the upper part of the page, the lines before it above.
        waitUntil("the sung line in place") { top(12)!! in root.height * 0.15f..root.height * 0.5f }
        val placed = top(12)!!

        // A drag moves the lyrics away; following stays off while browsing and comes back after 3 s.
        drag(root, root.width / 2f, root.height * 0.7f, root.height * 0.3f)
        idle(500)
        val dragged = top(12)
        assertTrue("dragged away: $dragged vs $placed", dragged == null || dragged < placed - root.height * 0.2f)
        idle(1_000)
        assertTrue(top(12) == null || top(12)!! < placed - root.height * 0.2f)
        idle(3_500)
        waitUntil("the list back on the sung line") { top(12)?.let { kotlin.math.abs(it - placed) < 4f } == true }

        // A tap on a line seeks there and brings it into place.
        tapText("Line number 14")
        val controller = playback.controller!!
        waitUntil("the seek") { controller.refreshProgress(); controller.positionMs in 14_000L..14_500L }
        waitUntil("line 14 in place") { top(14)?.let { kotlin.math.abs(it - placed) < 4f } == true }
        assertEquals(false, controller.isPlaying())
    }
}

/** The lyric list's scrollbar (its own class: one preview per test JVM). */
@RunWith(RobolectricTestRunner::class)
class LyricPreviewScrollbarTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() = playback.stop()

    @Test
    fun draggingTheScrollbarBrowsesTheLinesAndFollowingComesBack() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val audio = playback.wav("many")
        File(app.filesDir, "many.lrc").writeText((0 until 20).joinToString("\n") { "[00:${"%02d".format(it)}.00]Line number $it" })
        playback.openPausedPreview(audio, 12_300L)
        fun top(line: Int) = findText("Line number $line")?.second?.top
        val root = waitUntil("line 12") { top(12) != null }.let { findText("Line number 12")!!.first }
        waitUntil("the sung line in place") { top(12)!! in root.height * 0.15f..root.height * 0.5f }
        val placed = top(12)!!

        // Down the bar at the right edge to its end: the list jumps to the last lines and stays there a while.
        drag(root, root.width - 10 * root.resources.displayMetrics.density, root.height * 0.3f, root.height * 0.95f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertTrue(top(19) != null && top(12).let { it == null || it < placed - root.height * 0.2f })
        waitUntil("the list back on the sung line") { top(12)?.let { kotlin.math.abs(it - placed) < 4f } == true }
    }
}

/** Plays [audio] on the shared player, pauses at [positionMs] and opens the preview as the mini player does. */
internal fun PlaybackTestHarness.openPausedPreview(audio: AudioFile, positionMs: Long): Activity {
    val controller = controller ?: connect()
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
