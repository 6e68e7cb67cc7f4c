package com.example.LyricBox

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app as Android would: the manifest's launcher Activity, and writes its first screen under target/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherStartsAndShowsItsFirstScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LyricBoxApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MusicLibraryActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MusicLibraryActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val texts = captureScreen(activity, File("target"), "first-screen")
        assertTrue(texts.toString(), "Music library" in texts)
    }
}
