/*
 * Exercises the custom metadata field settings end to end. setUp turns off animator durations and
 * seeds MOOD as a custom field, with the visible order title, artist, then MOOD. The test
 * long-press drags MOOD above artist and checks the saved order. It then adds ENERGY through the
 * dialog and opens the song metadata editor on a file tagged with ENERGY to check the fields'
 * on-screen order. Every started activity goes into started, so tearDown can destroy the ones
 * still alive.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CustomMetadataFieldsSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        // A zero animator scale makes animations end at once, so a single idle settles the layout.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The stores are cleared and then written with commit, which is synchronous, so the
        // activity reads these values when it is created.
        metadataFieldPrefs(app).edit().clear()
            .putString(KEY_CUSTOM_METADATA_FIELDS, "MOOD")
            .putString(KEY_VISIBLE_METADATA_FIELDS, "title,artist,custom:MOOD").commit()
    }

    @After
    fun tearDown() {
        // Activities already destroyed are skipped so none goes through its lifecycle twice.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    private fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun tagged(tag: String): SemanticsNode =
        windowSemanticsNodes().firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag } ?: error("no $tag: ${windowTexts()}")

    /** A long press on [tag]'s row, then a drag to [toY] in window pixels, then lift. */
    private fun longPressDrag(activity: Activity, tag: String, toY: Float) {
        // All events share one down time and the x of the row's centre; only y changes.
        val start = tagged(tag).boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, start.x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
            idle()
        }
        touch(MotionEvent.ACTION_DOWN, start.y)
        // The long-press timeout runs on real time.
        repeat(16) { Thread.sleep(50); idle(50) }
        // Each move covers a tenth of the distance, so for y 300 to 100 the fifth step is at 200.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, start.y + (toY - start.y) * step / 10)
        touch(MotionEvent.ACTION_UP, toY)
    }

    @Test
    fun aFieldDraggedAboveAnotherAndANewCustomFieldShowInTheEditor() {
        // The settings page opens it by class name.
        val intent = Intent().setClassName(app, "com.example.LyricBox.CustomMetadataFieldsSettingsActivity")
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val controller = Robolectric.buildActivity(CustomMetadataFieldsSettingsActivity::class.java, intent).setup()
        started += controller
        val settings = controller.get()
        idle()
        // Dropping 2 px below the top of the artist row places MOOD above artist, which gives
        // title, MOOD, artist.
        longPressDrag(settings, "metadata_field_custom:MOOD", tagged("metadata_field_artist").boundsInWindow.top + 2f)
        assertEquals("title,custom:MOOD,artist", metadataFieldPrefs(app).getString(KEY_VISIBLE_METADATA_FIELDS, null))

        tapText(app.getString(R.string.custom_metadata_add_field))
        idle()
        // The SetText action fills the name field directly, without key events.
        tagged("custom_field_name").config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("ENERGY"))
        idle()
        tapText(app.getString(R.string.common_add))
        idle()
        // The new field is added after the existing one.
        assertEquals("MOOD,ENERGY", metadataFieldPrefs(app).getString(KEY_CUSTOM_METADATA_FIELDS, null))

        val song = writeSilentMp3(File(app.filesDir, "fields.mp3")).also {
            AudioTagFile.open(it).apply { set("TITLE", "T"); set("ENERGY", "high"); save() }
        }
        // The AudioFile's tag strings are empty, so the "high" the loop waits for can only come
        // from the file's tags.
        val edit = buildSongMetadataEditIntent(app, AudioFile(song.path, "", "", "", duration = 0, fileSize = song.length()))
        started += Robolectric.buildActivity(SongMetadataEditActivity::class.java, edit).setup()
        val end = System.currentTimeMillis() + 15_000
        // Polls for up to 15 seconds until the editor shows the value read from the file.
        while (tagged("field_custom:ENERGY").config.getOrNull(SemanticsProperties.EditableText)?.text != "high") {
            check(System.currentTimeMillis() < end) { "the editor did not load" }
            idle()
        }
        // Sorting by each field's top edge gives the on-screen order. ENERGY, which is not in the
        // visible list, is expected after the saved three.
        val order = listOf("title", "custom:MOOD", "artist", "custom:ENERGY")
            .sortedBy { tagged("field_$it").boundsInWindow.top }
        assertEquals(listOf("title", "custom:MOOD", "artist", "custom:ENERGY"), order)
    }
}
