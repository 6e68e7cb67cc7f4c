package com.example.LyricBox

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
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

/** The preview of a two-line song, opened paused at 1.2 s from the mini player. */
private fun PlaybackTestHarness.openTwoLinePreview(): Activity {
    Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    val audio = wav("two")
    File(RuntimeEnvironment.getApplication().filesDir, "two.lrc").writeText("[00:00.00]Line number 0\n[00:01.00]Line number 1")
    return openPausedPreview(audio, 1_200L).also { waitUntil("the lines") { findText("Line number 1") != null } }
}

private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Landscape: the playback controls show for 3 s after a tap on the lyrics; a long swipe down closes the preview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class LyricPreviewLandscapeGestureTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    private fun controlsShown() = windowSemanticsNodes().any { "Play" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    @Test
    fun aTapOnTheLyricsShowsTheControlsForAWhileAndASwipeDownCloses() {
        val preview = playback.openTwoLinePreview()
        idle(3_500)
        waitUntil("the controls hidden") { !controlsShown() }
        val (root, line) = findText("Line number 1")!!
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val now = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, root.width * 0.9f, line.bottom + root.height * 0.1f, 0))
        }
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
        playback.openTwoLinePreview()
        val (root, line) = findText("Line number 1")!!
        val edge = 12 * root.resources.displayMetrics.density
        drag(root, root.width - edge, line.center.y, line.center.y)
        waitUntil("the list gone") { !lineShown() }
        // The lyric area starts right of the cover flow's panel (0.4 of the page).
        drag(root, root.width * 0.4f + edge, line.center.y, line.center.y)
        waitUntil("the list back") { lineShown() }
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
        val preview = playback.openTwoLinePreview()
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
