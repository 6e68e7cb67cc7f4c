/*
 * Sets up the library screen for Robolectric tests. setUp creates the playback service and
 * registers its binder so that a media session bind intent reaches it. It then resets the prefs to
 * a finished setup over an empty Music folder and turns animations off. Tests write tagged songs,
 * start the library and drive it through node, tap and drag, polling with waitUntil between steps.
 * tearDown must follow every setUp: it destroys the activities and the service and drops the cache
 * database singleton.
 */
package com.example.LyricBox

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.session.MediaSessionService
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * The library started from the launcher over a folder of songs, with the playback service bound, as
 * the browse tests drive it: set up in a test's @Before ([setUp]) and closed in its @After ([tearDown]).
 */
class LibraryScreenHarness {
    val app = RuntimeEnvironment.getApplication()
    val prefs = musicLibraryPrefs(app)
    val folder = File(app.filesDir, "Music")
    /**
     * Set in setUp; calling tearDown before setUp throws, because this lateinit is still unset.
     */
    private lateinit var service: ServiceController<MusicPlaybackService>
    /**
     * Every activity that start() built, so tearDown can close the ones still alive.
     */
    private val started = mutableListOf<ActivityController<MusicLibraryActivity>>()

    fun setUp() {
        // Only created; its onBind result is handed to the shadow below, so bind calls with an
        // equal intent receive this binder.
        service = Robolectric.buildService(MusicPlaybackService::class.java).create()
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, MusicPlaybackService::class.java), service.get().onBind(bind)
        )
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Deleting the folder first removes songs left by an earlier test in the same JVM.
        folder.deleteRecursively()
        folder.mkdirs()
        // clear() runs first so no key from another test remains; the song click action is preset
        // and marked confirmed, so tapping a row plays the song.
        prefs.edit().clear().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path))
            .putString(KEY_SONG_CLICK_ACTION, SONG_CLICK_ACTION_PLAY_MUSIC).putBoolean(KEY_HAS_CONFIRMED_SONG_CLICK_ACTION, true)
            .commit()
    }

    fun tearDown() {
        // Activities a test already destroyed are skipped; the rest go through pause, stop and
        // destroy in that order.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        service.destroy()
        MusicLibraryCacheDatabase.get(app).close()
        // Same reflective reset of the database singleton, so the next test's get() opens a new
        // one.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** About 1 s of silent MP3 with these tags. */
    fun song(name: String, vararg tags: Pair<String, String>): File {
        // The name is relative to the folder; tags are set by key, such as TITLE, ARTIST or
        // LYRICS, and saved once.
        val file = writeSilentMp3(File(folder, name))
        AudioTagFile.open(file).apply { tags.forEach { (key, value) -> set(key, value) }; save() }
        return file
    }

    fun start(): MusicLibraryActivity =
        Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().also { started += it }.get()

    /**
     * Each call moves the main looper's clock 20 ms ahead and runs the tasks that fall due.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Checks the condition, then idles and sleeps 2 ms until it holds, for up to 15 s of
     * wall-clock time; a timeout fails with the texts on screen.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
            idle()
            Thread.sleep(2)
        }
    }

    /**
     * A node's labels are its text parts followed by its content descriptions, so node() matches
     * either kind.
     */
    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty() +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * occurrence counts matches in window order from 0, and a negative value takes the last; no
     * match throws with the texts on screen.
     */
    fun node(label: String, occurrence: Int = 0): SemanticsNode {
        val matches = windowSemanticsNodes().filter { label in it.labels() }
        return (if (occurrence < 0) matches.lastOrNull() else matches.getOrNull(occurrence))
            ?: error("no \"$label\" on screen: ${windowTexts()}")
    }

    /** Taps (or long-presses) the clickable element holding the [occurrence]-th node labelled [label] (-1: the last). */
    fun tap(label: String, occurrence: Int = 0, long: Boolean = false) {
        var node = node(label, occurrence)
        val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        // Walks up to the nearest ancestor that has the action, since a label may sit on a child
        // of the clickable node.
        while (node.config.getOrNull(action) == null) node = node.parent ?: error("\"$label\" is not clickable")
        node.config[action].action!!.invoke()
        idle()
    }

    /** A finger put on [label]'s node, moved by [dy] px in ten steps, and lifted. */
    fun drag(activity: MusicLibraryActivity, label: String, dy: Float, occurrence: Int = 0) {
        // The node's center in window pixels; x stays fixed for the whole gesture.
        val start = node(label, occurrence).boundsInWindow.center
        // Every event shares this down time, so they form one gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, start.x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
            idle()
        }
        touch(MotionEvent.ACTION_DOWN, start.y)
        // Ten moves of a tenth of dy each: with dy = -400 the finger goes 40 px up per step and
        // ends 400 px above its start, and the idle after each move lets the UI respond.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, start.y + dy * step / 10)
        touch(MotionEvent.ACTION_UP, start.y + dy)
    }
}
