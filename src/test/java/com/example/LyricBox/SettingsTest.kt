/*
 * Opens the music library on one tagged song, then opens the settings page on top of it. It checks
 * that dark mode redraws both activities dark at once, and that an artist whitelist entry makes
 * the library show a split artist whole. Native graphics mode makes draw() produce real pixels,
 * which isDark averages. The playback harness is started before the library and stopped in
 * tearDown, together with the library cache database.
 */
package com.example.LyricBox

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Settings followed at once by the screens already open (the library beneath the settings page). */
@RunWith(RobolectricTestRunner::class)
// Tall enough for the whole settings list to be composed.
@Config(qualifiers = "h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() {
        playback.stop()
        MusicLibraryCacheDatabase.get(app).close()
        // Clears the database's static instance field after the close, so that later tests do not
        // find the closed instance there.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls condition with 20 ms of looper time per turn, and fails after 15 s with the visible
     * texts in the message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    /** Types into the last text field of all windows (a dialog's, or the library's search bar). */
    private fun type(text: String) {
        // The field's SetText action is invoked directly, as typing would, and the looper then
        // runs 20 ms so that the screens recompose.
        windowSemanticsNodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** The window drawn, its mean luminance below one half. */
    private fun isDark(activity: Activity): Boolean {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // Color.luminance gives 0 to 1 per pixel, so a white window averages 1.0 and counts as
        // light.
        return pixels.map { Color.luminance(it) }.average() < 0.5
    }

    @Test
    fun darkModeAndTheArtistWhitelistAreFollowedAtOnce() {
        // A duration scale of 0 turns animations off, so a theme change shows in the very next
        // draw.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val folder = File(app.filesDir, "Music").apply { mkdirs() }
        // The artist contains " & ", which the library splits unless the whitelist holds it.
        AudioTagFile.open(writeSilentMp3(File(folder, "a.mp3"))).apply { set("TITLE", "Bridge"); set("ARTIST", "Simon & Garfunkel"); save() }
        // Marks setup as done and has the app scan the given folder rather than the platform media
        // library.
        musicLibraryPrefs(app).edit().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path)).commit()
        playback.startService()
        val library = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().get()
        waitFor("the song") { "Bridge" in windowTexts() }
        type("simon")
        // The search result shows the part before the "&" as an artist of its own.
        waitFor("the split artist") { "Simon" in windowTexts() }

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The baseline: the library is light before the change.
        assertFalse(isDark(library))
        tapText("Dark mode")
        tapText("Dark")
        assertTrue(isDark(library))
        assertTrue(isDark(settings.get()))

        tapText("Artist split whitelist")
        type("Simon & Garfunkel")
        tapText("Add")
        // Add stores the entry at once, before the dialog closes.
        assertEquals(listOf("Simon & Garfunkel"), readStringListPreference(musicLibraryPrefs(app), KEY_ARTIST_SPLIT_WHITELIST))
        tapText("Close")
        // Closes the settings page, leaving only the library.
        settings.pause().stop().destroy()
        // Once the whitelist applies, no split part is left and the full name shows twice.
        waitFor("the whole name") { "Simon" !in windowTexts() && windowTexts().count { it == "Simon & Garfunkel" } == 2 }
    }
}
