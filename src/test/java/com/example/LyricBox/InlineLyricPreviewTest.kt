/*
 * Plays a song with timed lyrics in the library, drags the mini player up and checks that the
 * lyrics appear inside the library window instead of in a new activity. It then uses the preview's
 * heart and Back. The harness's setUp and tearDown run around the test, so the service binding,
 * prefs and song folder start fresh.
 */
package com.example.LyricBox

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InlineLyricPreviewTest {
    private val h = LibraryScreenHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun draggingTheMiniPlayerUpShowsThePlayingSongsLyricsInPlace() {
        // The LYRICS tag is what the preview shows; neither line is on screen until the preview
        // opens, as the check after the tap shows.
        val a = h.song(
            "a.mp3", "TITLE" to "Alpha Song", "ARTIST" to "Ann",
            "LYRICS" to "[00:00.00]First words here\n[00:00.60]Second words here"
        )
        // The kept lyric display is turned off when the inline preview opens, and the library follows it.
        lyricPreviewSettingsPrefs(h.app).edit().putBoolean(LyricPreviewActivity.KEY_LYRIC_DISPLAY_SELECTED, true).commit()
        val activity = h.start()
        h.waitUntil("the row") { "Alpha Song" in windowTexts() }
        h.tap("Alpha Song")
        val playback = activity.playbackController
        // More than one "Alpha Song" text means both the list row and the mini player show the
        // title.
        h.waitUntil("the mini player") { playback.currentAudioPath == a.path && windowTexts().count { it == "Alpha Song" } > 1 }
        assertFalse("First words here" in windowTexts())

        // occurrence -1 takes the last "Alpha Song" node on screen; dy -400 moves the finger 400
        // px up.
        h.drag(activity, "Alpha Song", dy = -400f, occurrence = -1)
        h.waitUntil("the inline preview") { windowTexts().containsAll(listOf("First words here", "Second words here")) }
        // No activity was started, so the preview opened in place.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(lyricPreviewSettingsPrefs(h.app).getBoolean(LyricPreviewActivity.KEY_LYRIC_DISPLAY_SELECTED, true))

        // Its heart makes the song a favourite. Back lowers it to the mini player again, and the library sees the favourite.
        h.tap("Favourites", occurrence = -1)
        h.waitUntil("the favourite") { a.path in runBlocking { LocalPlaylistStore.loadFavoritePaths(h.app) } }
        activity.onBackPressedDispatcher.onBackPressed()
        h.waitUntil("the collapsed preview") { "First words here" !in windowTexts() }
        assertTrue("Alpha Song" in windowTexts())
        // occurrence 1 is the second "More" node; its sheet no longer offers Add to favourites
        // because the song is now one.
        h.tap("More", occurrence = 1)
        h.waitUntil("the sheet of a favourite") { "Song info" in windowTexts() && "Add to favourites" !in windowTexts() }
    }
}
