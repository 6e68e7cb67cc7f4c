package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The draft shown in the in-screen preview, handed to the full one, and reopened from the recent-draft list. */
@RunWith(RobolectricTestRunner::class)
class LyricTimingDraftTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lrc = "[00:01.000]Hel[00:01.500]lo[00:02.000]\n[00:03.000]Next[00:04.000]"

    @Test
    fun theDraftIsPreviewedAndReopenedFromTheList() {
        val audio = timingTestSong(app)
        val intent = buildLyricTimingIntent(app, AudioFile(audio.path, "Song", "Ann", "", duration = 10_000, fileSize = audio.length()), lrc, 1)
        val controller = Robolectric.buildActivity(LyricTimingActivity::class.java, intent).setup()
        val editor = controller.get()
        tap("Hel")
        tap("Set end")
        waitForText("00:01.000 ~ 00:01.000")

        // Preview shows the lines in the screen, a tap on one seeks there; Preview there opens the full player on the
        // draft's TTML, and where it stopped comes back.
        tap("Preview")
        waitForText("Exit preview")
        val (root, next) = findText("Next")!!
        tapAt(root, next.center.x, next.center.y)
        waitForText("Current time: 00:03.000")
        tap("Preview")
        val preview = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(LyricPreviewActivity::class.java.name, preview.component?.className)
        assertEquals(LyricPreviewActivity.PREVIEW_ENTRY_SOURCE_TIMING, preview.getIntExtra(LyricPreviewActivity.EXTRA_PREVIEW_ENTRY_SOURCE, 0))
        val draft = TimingPreviewTtmlCache.read(app, preview.getStringExtra(LyricPreviewActivity.EXTRA_TIMING_PREVIEW_TTML_PATH))!!
        assertEquals("00:01.000", parseTtmlLyrics(draft).lyricLines[0].timeUnits[0].endTime)
        shadowOf(editor).receiveResult(preview, Activity.RESULT_OK, Intent().putExtra(LyricPreviewActivity.EXTRA_RETURN_POSITION, 3500L))
        waitForText("Current time: 00:03.500")
        tap("Exit preview")
        waitForText("00:01.000 ~ 00:01.000")

        // Leaving keeps the draft; the recent-draft list reopens it.
        controller.pause().stop().destroy()
        val list = Robolectric.buildActivity(RecentLyricTimingCacheActivity::class.java).setup()
        tap("Song")
        val reopen = shadowOf(list.get()).nextStartedActivity
        assertTrue(reopen.getStringExtra(LyricTimingActivity.EXTRA_CACHE_RECORD_ID).orEmpty().isNotBlank())
        list.pause().stop().destroy()
        Robolectric.buildActivity(LyricTimingActivity::class.java, reopen).setup()
        waitForText("00:01.000 ~ 00:01.000")
    }
}
