package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaController
import androidx.startup.InitializationProvider
import java.io.File
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class DesktopLyricsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val harness = PlaybackTestHarness(app)
    private val prefs = app.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        harness.stop()
    }

    /** Plays a song whose .lrc has a line at 0 s, 10 s and 20 s, and opens the lyric preview on it as the mini player does. */
    private fun playAndOpenPreview(): Pair<MusicPlaybackController, ActivityController<LyricPreviewActivity>> {
        endInfiniteFrameLoops() // the preview's lyric list animates without end while it plays
        val playback = harness.connect()
        val song = harness.wav("song")
        File(app.filesDir, "song.lrc").writeText("[00:00.00]First line\n[00:10.00]Second line\n[00:20.00]Third line\n")
        playback.playQueue(listOf(song), song.path)
        harness.waitUntil { playback.isPlaying() }
        // The library, which opens the preview, is covered by it.
        val library = Robolectric.buildActivity(Activity::class.java).setup()
        openSharedLyricPreview(library.get(), playback)
        library.pause().stop()
        started += library
        val preview = Robolectric.buildActivity(LyricPreviewActivity::class.java, shadowOf(library.get()).nextStartedActivity)
        started += preview.setup()
        return playback to preview
    }

    /** The rows the desktop lyric window shows, or null while it is not added. */
    private fun overlayRows(): List<String>? {
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
        val overlay = windows.firstOrNull { it is LinearLayout && it.getChildAt(0) is StrokeTextView } as LinearLayout? ?: return null
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (overlay.layoutParams as WindowManager.LayoutParams).type)
        return (0 until overlay.childCount).map { overlay.getChildAt(it) as TextView }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    private fun label(id: Int) = app.getString(id)

    private fun idle(millis: Long = 20) {
        val end = System.currentTimeMillis() + millis
        harness.waitUntil { System.currentTimeMillis() >= end }
    }

    /** Clicks the node showing [text] as text or description, or its nearest clickable parent. */
    private fun tap(text: String) {
        var node = windowSemanticsNodes().lastOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true
        } ?: error("no \"$text\" in ${windowTexts()}")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Toggles the switch on the row titled [title]. */
    private fun tapSwitch(title: String) {
        val nodes = windowSemanticsNodes()
        val row = nodes.last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == title } == true }
        nodes.filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .minBy { abs(it.boundsInRoot.center.y - row.boundsInRoot.center.y) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun desktopLyricsAskForTheOverlayThenFollowTheSungLineOverOtherAppsAndGoWhenOff() {
        // ProcessLifecycleOwner (app in the foreground or not) starts from the manifest's androidx.startup
        // provider, which Robolectric leaves to the test.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.LyricBox.androidx-startup")
        ShadowSettings.setCanDrawOverlays(false)
        val (playback, preview) = playAndOpenPreview()

        // The preview's lyric settings sheet opens the desktop lyric page.
        tap(label(R.string.common_more))
        tap(label(R.string.lyric_settings_title))
        tap(label(R.string.lyric_settings_desktop_lyric))
        val pageIntent = shadowOf(preview.get()).nextStartedActivity
        assertEquals(DesktopLyricsSettingsActivity::class.java.name, pageIntent.component!!.className)
        val page = Robolectric.buildActivity(DesktopLyricsSettingsActivity::class.java, pageIntent).also { started += it }.setup()

        // Without the permission the switch asks for it and stays off; granted, it is on after the return.
        tapSwitch(label(R.string.lyric_settings_desktop_lyric_master_switch))
        val ask = shadowOf(page.get()).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.action)
        assertEquals("package:${app.packageName}", ask.dataString)
        assertEquals(label(R.string.lyric_settings_overlay_permission_required), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("desktop_lyric_enabled", false))
        ShadowSettings.setCanDrawOverlays(true)
        page.pause().resume()
        harness.waitUntil { prefs.getBoolean("desktop_lyric_enabled", false) }

        // In the app the window stays away; with the app in the background it shows the sung line.
        idle(500)
        assertEquals(null, overlayRows())
        tap(label(R.string.common_back))
        assertTrue(page.get().isFinishing)
        page.pause().stop().destroy()
        preview.pause().stop()
        // Each wait puts the player at its line first: a slow machine may have played past it.
        playback.seekTo(500)
        harness.waitUntil { overlayRows() == listOf("First line") }
        playback.seekTo(10_500)
        harness.waitUntil { overlayRows() == listOf("Second line") }

        // "Double line" adds the next line; off, the window goes.
        prefs.edit().putBoolean("desktop_lyric_double_line_enabled", true).commit()
        playback.seekTo(10_500)
        harness.waitUntil { overlayRows() == listOf("Second line", "Third line") }
        prefs.edit().putBoolean("desktop_lyric_enabled", false).commit()
        harness.waitUntil { overlayRows() == null }
    }

    @Test
    fun carBluetoothLyricPutsTheSungLineIntoTheSessionTitle() {
        val (playback, _) = playAndOpenPreview()
        val car = MediaController.Builder(app, harness.service!!.get().sessions.single().token).buildAsync()
        harness.waitUntil { car.isDone }
        val session = car.get()
        harness.waitUntil { session.mediaMetadata.title == "song" }

        prefs.edit().putBoolean("car_bluetooth_lyric", true).commit()
        playback.seekTo(500)
        harness.waitUntil { session.mediaMetadata.title == "First line" }
        playback.seekTo(10_500)
        harness.waitUntil { session.mediaMetadata.title == "Second line" }
        // The app's own player keeps the song's title.
        assertEquals("song", playback.currentTitle)

        prefs.edit().putBoolean("car_bluetooth_lyric", false).commit()
        harness.waitUntil { session.mediaMetadata.title == "song" }
        session.release()
    }
}
