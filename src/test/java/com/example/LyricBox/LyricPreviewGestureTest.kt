package com.example.LyricBox

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentDialog
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The preview of a song of [count] lines [apart] s apart, opened paused at 1.2 s from the mini player. */
private fun PlaybackTestHarness.openLinePreview(count: Int = 2, apart: Int = 1): Activity {
    Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    val audio = wav("two", maxOf(30_000, count * apart * 1_000))
    File(RuntimeEnvironment.getApplication().filesDir, "two.lrc")
        .writeText((0 until count).joinToString("\n") { "[%02d:%02d.00]Line number $it".format(it * apart / 60, it * apart % 60) })
    return openPausedPreview(audio, 1_200L).also { waitUntil("the lines") { findText("Line number 1") != null } }
}

private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Whether the playback controls show (hidden, they slide out of the window: their buttons keep no height in it). */
private fun controlsShown() = windowSemanticsNodes().any { node ->
    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == "Play" || it == "Pause" } && node.boundsInWindow.height > 0f
}

internal fun tapAt(root: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
    val now = SystemClock.uptimeMillis()
    root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
}

/** Landscape: the playback controls show for 3 s after a tap on the lyrics; a long swipe down closes the preview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class LyricPreviewLandscapeGestureTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    @Test
    fun aTapOnTheLyricsShowsTheControlsForAWhileAndASwipeDownCloses() {
        val preview = playback.openLinePreview()
        idle(3_500)
        waitUntil("the controls hidden") { !controlsShown() }
        val (root, line) = findText("Line number 1")!!
        tapAt(root, root.width * 0.9f, line.bottom + root.height * 0.1f)
        waitUntil("the controls shown") { controlsShown() }
        idle(3_500)
        waitUntil("the controls hidden again") { !controlsShown() }

        drag(root, root.width * 0.05f, root.height * 0.05f, root.height * 0.12f)
        idle(500)
        assertFalse(preview.isFinishing)
        drag(root, root.width * 0.05f, root.height * 0.05f, root.height * 0.6f)
        waitUntil("the close") { preview.isFinishing }
    }
}

/** Landscape: a tap on the lyric area's right edge steps the view mode to the side panel without the lyric list, one on its left edge back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class LyricPreviewLandscapeViewModeTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    /** Whether the line is placed (drawn) on the page. */
    private fun lineShown() = windowSemanticsNodes().any { n ->
        n.layoutInfo.isPlaced && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Line number 1" } == true
    }

    @Test
    fun aTapOnAStepAreaChangesTheViewMode() {
        playback.openLinePreview()
        val (root, line) = findText("Line number 1")!!
        val edge = 12 * root.resources.displayMetrics.density
        drag(root, root.width - edge, line.center.y, line.center.y)
        waitUntil("the list gone") { !lineShown() }
        // The lyric area starts right of the cover flow's panel (0.4 of the page).
        drag(root, root.width * 0.4f + edge, line.center.y, line.center.y)
        waitUntil("the list back") { lineShown() }
    }
}

/** Portrait with auto-hide on: the preview's controls hide; a drag where they sat drags the lyrics, a tap there shows them again. */
@RunWith(RobolectricTestRunner::class)
class LyricPreviewAutoHideTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    @Test
    fun theControlsHideADragWhereTheySatDragsTheLyricsAndATapShowsThem() {
        lyricPreviewSettingsPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean(LyricPreviewActivity.KEY_AUTO_HIDE_PLAYBACK_CONTROLS, true).commit()
        // Paused, the sung line stays put (the shared player runs far faster than real time here).
        playback.openLinePreview(count = 8, apart = 10)
        waitUntil("the controls hidden") { !controlsShown() }
        // A drag up where they sat (the panel's bottom padding, at the foot of the page) moves the lyrics up, the
        // controls stay hidden.
        val line = "Line number 0"
        val (root, bounds) = findText(line)!!
        val placed = bounds.top
        val x = root.width / 2f
        val y = root.height - 12 * root.resources.displayMetrics.density
        drag(root, x, y, y - root.height * 0.3f)
        assertTrue(findText(line).let { it == null || it.second.top < placed - root.height * 0.2f })
        assertFalse(controlsShown())
        tapAt(root, x, y)
        waitUntil("the controls shown") { controlsShown() }
    }
}

/** Back (predictive, in the preview's own window) closes a share choice first, then the preview with its position. */
@RunWith(RobolectricTestRunner::class)
class LyricPreviewBackTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    private fun back() {
        ShadowDialog.getShownDialogs().filterIsInstance<ComponentDialog>().last { it.isShowing }.onBackPressedDispatcher.onBackPressed()
        idle(20)
    }

    @Test
    fun backClosesAShareChoiceFirstThenThePreviewReturningItsPosition() {
        val preview = playback.openLinePreview()
        idle(1_000)
        longPress("Line number 0")
        waitForText("1 lines selected")
        back()
        waitForText("1 lines selected", gone = true)
        assertFalse(preview.isFinishing)
        back()
        assertTrue(preview.isFinishing)
        assertTrue(shadowOf(preview).resultIntent.getLongExtra(LyricPreviewActivity.EXTRA_RETURN_POSITION, -1L) >= 1_200L)
    }
}
