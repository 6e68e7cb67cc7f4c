/*
 * Drives two settings flows against the real library activity. Saving an excluded folder in the
 * settings screen stores KEY_EXCLUDE_FOLDERS, and the already open library then drops that
 * folder's songs. Finishing first setup leads to the permission guide, which reads grants again on
 * resume and can be skipped for good. tearDown stops the playback harness, closes the cache
 * database and clears its singleton field, so the next test opens a new one.
 */
package com.example.LyricBox

import android.Manifest
import android.content.Intent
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The library folder settings the scan reads, and the first run's permission guide. */
@RunWith(RobolectricTestRunner::class)
class LibraryFolderSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = musicLibraryPrefs(app)
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() {
        playback.stop()
        MusicLibraryCacheDatabase.get(app).close()
        // Resets the private static instance by reflection, so the next get() builds a new
        // database instead of returning the closed one.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Advances the main looper's clock by 20 ms and runs whatever falls due, so delayed posts and
     * animations move forward on each poll.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Polls for up to 15 s of wall-clock time and sleeps 2 ms between checks so work on other
     * threads can progress; on timeout the message lists the texts on screen.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
            idle()
            Thread.sleep(2)
        }
    }

    /**
     * Creates any missing folders, writes a silent MP3 there and tags only its title.
     */
    private fun song(file: File, title: String) =
        AudioTagFile.open(writeSilentMp3(file.apply { parentFile!!.mkdirs() })).apply { set("TITLE", title); save() }

    @Test
    fun anExcludedFolderLeavesTheOpenLibraryAtOnce() {
        // An animator scale of 0 makes animations end at once.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val folder = File(app.filesDir, "Music")
        val skip = File(folder, "skip")
        song(File(folder, "a.mp3"), "Alpha Song")
        song(File(skip, "b.mp3"), "Beta Song")
        // Setup is marked done, the native media library is off, and only the Music folder is
        // listed, so the scan covers both a.mp3 and skip/b.mp3.
        prefs.edit().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(folder.path)).commit()
        playback.startService()
        Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
        waitFor("both songs") { windowTexts().containsAll(listOf("Alpha Song", "Beta Song")) }

        Robolectric.buildActivity(MusicLibrarySettingsActivity::class.java).setup()
        tapText("Add excluded folder")
        // Takes the last field on screen that accepts text, which is the one the Add excluded
        // folder step opened.
        windowSemanticsNodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(skip.path + "/"))
        tapText("Add folder")
        tapText("Save")
        assertEquals(setOf(skip.path), prefs.getStringSet(KEY_EXCLUDE_FOLDERS, null))
        // Alpha Song has to stay, so this wait passes only once the list has been reloaded without
        // the excluded folder, not when it is simply emptied.
        waitFor("the rescan without the excluded folder") { "Beta Song" !in windowTexts() && "Alpha Song" in windowTexts() }
    }

    @Test
    fun theFirstRunGuidesThroughThePermissionsAndCanSkipThem() {
        val setup = Robolectric.buildActivity(
            MusicLibrarySettingsActivity::class.java, Intent(app, MusicLibrarySettingsActivity::class.java).putExtra("isFirstSetup", true)
        ).setup().get()
        // In first setup, Save starts the permission guide instead of the library.
        tapText("Save")
        val next = shadowOf(setup).nextStartedActivity
        assertEquals(PermissionGuideActivity::class.java.name, next.component!!.className)

        val guide = Robolectric.buildActivity(PermissionGuideActivity::class.java, next).setup()
        idle()
        assertTrue(windowTexts().toString(), windowTexts().containsAll(listOf("Audio files", "Required", "Notifications")))
        // Audio and notifications (Robolectric's app ops allow all-files access).
        assertEquals(2, windowTexts().count { it == "Not granted" })
        // Tapping the first Grant requests one permission only, notifications.
        tapText("Grant")
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(guide.get()).lastRequestedPermission.requestedPermissions.single())
        // The grant is set on the shadow, and pause followed by resume makes the guide read the
        // permission states again.
        shadowOf(app).grantPermissions(audioReadPermission())
        guide.pause().resume()
        waitFor("the audio row granted") { windowTexts().count { it == "Not granted" } == 1 }
        assertTrue("Next" in windowTexts())
        // Denied again, so the guide is left through Skip and not Next.
        shadowOf(app).denyPermissions(audioReadPermission())
        guide.pause().resume()
        idle()

        // Skipping with Do not remind me again stores the flag in AppSettings and opens the
        // library; after that, shouldShowPermissionGuide returns false.
        tapText("Skip")
        tapText("Do not remind me again")
        tapText("Skip and continue")
        assertEquals(MusicLibraryActivity::class.java.name, shadowOf(guide.get()).nextStartedActivity.component!!.className)
        assertTrue(app.getSharedPreferences("AppSettings", 0).getBoolean(KEY_PERMISSION_GUIDE_DO_NOT_REMIND, false))
        assertTrue(!shouldShowPermissionGuide(app))
    }
}
