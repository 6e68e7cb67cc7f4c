package com.example.LyricBox

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import androidx.activity.ComponentDialog
import androidx.compose.ui.geometry.Rect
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

/** The window and bounds of the playback button described [label] while the controls show (hidden, they slide out of the window). */
private fun controlsButton(label: String): Pair<View, Rect>? = windowRoots().firstNotNullOfOrNull { root ->
    semanticsNodes(root).firstOrNull { label in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() && it.boundsInWindow.height > 0f }
        ?.let { root to it.boundsInWindow }
}

private fun tapAt(root: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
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

    private fun controlsShown() = controlsButton("Play") != null

    @Test
    fun aTapOnTheLyricsShowsTheControlsForAWhileAndASwipeDownCloses() {
        val preview = playback.openTwoLinePreview()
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

/** Portrait with auto-hide on: the playing preview's controls hide; a tap where they sat shows them again. */
@RunWith(RobolectricTestRunner::class)
class LyricPreviewAutoHideTest {
    private val playback = PlaybackTestHarness(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = playback.stop()

    @Test
    fun playingControlsHideAndATapWhereTheySatShowsThem() {
        lyricPreviewSettingsPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean(LyricPreviewActivity.KEY_AUTO_HIDE_PLAYBACK_CONTROLS, true).commit()
        endInfiniteFrameLoops()
        playback.openTwoLinePreview()
        tap("Play")
        waitUntil("playing") { controlsButton("Pause") != null }
        val (root, pause) = controlsButton("Pause")!!
        idle(3_500)
        waitUntil("the controls hidden") { controlsButton("Pause") == null }
        tapAt(root, pause.center.x, pause.center.y)
        waitUntil("the controls shown") { controlsButton("Pause") != null }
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
