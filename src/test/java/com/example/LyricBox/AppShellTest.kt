/*
 * Robolectric tests of the app shell: the monochrome UI color under each theme, wrapping a context
 * by the stored language tag, and string ids resolving to their English text.
 */
package com.example.LyricBox

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import com.example.LyricBox.ui.theme.歌词转换Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @Test
    fun themeGivesLightAndDarkSchemes() {
        val seen = mutableMapOf<Boolean, Color>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Both themes are composed in one content block, and each records the color it provides
        // under its own darkTheme key.
        activity.setContent {
            for (dark in listOf(false, true)) {
                歌词转换Theme(darkTheme = dark) { seen[dark] = rememberMonochromeUiColor() }
            }
        }
        // Idling the main looper runs the composition, so the map is filled before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.Black, seen[false])
        assertEquals(Color.White, seen[true])
    }

    @Test
    fun appLanguageWrapsTheStoredTag() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        // With no tag stored, wrapContext gives back the very same context; "ja" gives a wrapped
        // context whose first locale is Japanese, and "system" gives back the app again.
        assertSame(app, AppLanguage.wrapContext(app))
        // commit() writes synchronously, so the next wrapContext call reads the new tag.
        prefs.edit().putString("app_language", "ja").commit()
        assertEquals("ja", AppLanguage.wrapContext(app).resources.configuration.locales[0].language)
        prefs.edit().putString("app_language", "system").commit()
        assertSame(app, AppLanguage.wrapContext(app))
    }

    @Test
    fun committedIdsResolveToTheirResources() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Retry", app.getString(R.string.update_retry))
        assertEquals("Music library", app.getString(R.string.app_page_music_library))
    }
}
