/*
 * A single test follows a cold start: it checks the application class and the launcher Activity,
 * runs that Activity until it finishes, checks the redirect it recorded, then builds the settings
 * screen from that intent and captures it.
 */
package com.example.LyricBox

import android.os.Looper
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would: the manifest's launcher Activity. On a first start it sends the
 * user to the library settings; that screen is written under target/ as the first screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherStartsAndShowsItsFirstScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LyricBoxApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MusicLibraryActivity::class.java.name, launch.component!!.className)

        val launcher = Robolectric.buildActivity(MusicLibraryActivity::class.java, launch).setup().get()
        // Advances the looper in 20 ms steps for up to 10 s. Reaching the deadline is not a
        // failure in itself, because the assertions on the started Activity decide.
        val deadline = System.currentTimeMillis() + 10_000
        while (!launcher.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Robolectric only records the started intent, so the next screen is built by hand from it
        // below.
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(MusicLibrarySettingsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isFirstSetup", false))

        val firstScreen = Robolectric.buildActivity(MusicLibrarySettingsActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = captureScreen(firstScreen, File("target"), "first-screen")
        // The captured texts are the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), "Music library settings" in texts)
    }
}
