/*
 * Opens the settings page's clear-cache sheet with one file in each of two cache folders, clears
 * only the Audio type, and checks which file is left. It then picks German, which must recreate
 * the open page in that locale.
 */
package com.example.LyricBox

import android.os.Looper
import java.io.File
import java.time.Duration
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

/** The settings page's clear-cache sheet and language (own class: a second sheet test in one process stops redrawing). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class SettingsCacheTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls condition, advancing the looper 20 ms per turn, and fails after 15 s with the visible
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

    @Test
    fun clearingOneCacheTypeDeletesOnlyItsFiles() {
        // 2048 bytes, so the summary afterwards reads 2.0 KB (2048 / 1024).
        val audio = File(app.cacheDir, "preview_audio_cache/song.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(2048)) }
        val other = File(app.cacheDir, "timing_preview_ttml/draft.ttml").apply { parentFile!!.mkdirs(); writeText("<tt/>") }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        tapText("Clear cache")
        // The sheet lists the files by name, so both names appear once the scan is done.
        waitFor("the cache files") { windowTexts().containsAll(listOf("song.mp3", "draft.ttml")) }
        tapText("Audio")
        tapText("Clean selected")
        // The counts come from the deleted audio file alone: one file of 2.0 KB.
        waitFor("the cleaning") { "Cleaned 1 files (2.0 KB)" in windowTexts() }
        assertFalse(audio.exists())
        assertTrue(other.exists())

        // A language applies at once: the open page is recreated in it.
        tapText("Language")
        tapText("Deutsch（German）")
        // idle() runs the recreation that the language change posts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("de", settings.get().resources.configuration.locales[0].language)
    }
}
