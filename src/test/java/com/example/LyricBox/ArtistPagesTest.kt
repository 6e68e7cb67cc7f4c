/*
 * Shared helpers and two Robolectric tests of the artist screens. writeArtistTestLibrary seeds the
 * library cache with three silent MP3s. waitForTexts and tapDescription drive Compose through
 * window semantics. Each test starts the playback harness, and tearDown stops it and resets the
 * cache database singleton so the next test opens a fresh one.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Songs by two artists: Ann (albums First and Second) and "Ann / Bob" (album Second). */
internal fun writeArtistTestLibrary(): List<AudioFile> {
    val app = RuntimeEnvironment.getApplication()
    // Animator durations are set to zero so animations don't hold up the text waits.
    Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    // The folder is emptied and recreated, so no files from an earlier test remain.
    val dir = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
    fun song(file: String, title: String, artist: String, album: String, genre: String, year: String) =
        AudioFile(writeSilentMp3(File(dir, file)).path, title, artist, album, genre = genre, year = year, duration = 60_000L, fileSize = 16_680L)
    val files = listOf(
        song("1 Alpha.mp3", "Alpha", "Ann", "First", "Rock", "2001"),
        song("2 Beta.mp3", "Beta", "Ann", "Second", "Pop", "2003-05-01"),
        song("3 Gamma.mp3", "Gamma", "Ann / Bob", "Second", "Rock", "2001")
    )
    // saveCachedAudioFiles suspends, so runBlocking stores the list before any screen is built.
    runBlocking { saveCachedAudioFiles(app, files) }
    return files
}

/** Waits (running the main looper) until [condition] holds for the texts of every window. */
internal fun waitForTexts(what: String, condition: (List<String>) -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition(windowTexts())) {
        // Gives up after 15 s with an IllegalStateException that lists the texts seen at that
        // point.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The short real sleep lets work on other threads move between looper steps.
        Thread.sleep(2)
    }
}

/** Clicks the node described as [description] (an icon button). */
internal fun tapDescription(description: String) {
    // Takes the first node that has a content description equal to description, since the `in`
    // test is on the description list.
    var node = windowSemanticsNodes().first { description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
    // Icons are often not clickable themselves, so this climbs to the nearest clickable ancestor;
    // the `!!` throws if none is found.
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
    // The click action is invoked directly instead of through a touch event.
    node.config[SemanticsActions.OnClick].action!!.invoke()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

@RunWith(RobolectricTestRunner::class)
class ArtistPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val playback = PlaybackTestHarness(app)

    @After
    fun tearDown() {
        playback.stop()
        MusicLibraryCacheDatabase.get(app).close()
        // Sets the private static instance field to null, so the next
        // MusicLibraryCacheDatabase.get builds a new database.
        MusicLibraryCacheDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun theArtistListOpensAnArtistsSongsAndAlbumsAndAnAlbumPlaysFromItsPage() {
        val files = writeArtistTestLibrary()
        playback.startService()
        val screen = Robolectric.buildActivity(ArtistsActivity::class.java).setup()

        // "Ann / Bob" counts for both artists; by name.
        waitForTexts("the artists") { it.containsAll(listOf("Ann", "3 songs · 2 albums", "Bob", "1 songs · 1 albums")) }
        tapText("Ann")
        waitForTexts("Ann's songs") { it.containsAll(listOf("Alpha", "Beta", "Gamma", "3 songs · 3:00")) }
        tapText("Albums")
        // The absence of Alpha shows the album tab replaced the song list.
        waitForTexts("Ann's albums") { it.containsAll(listOf("First", "Second")) && "Alpha" !in it }
        tapText("Second")
        waitForTexts("the album") { it.containsAll(listOf("Beta", "Gamma", "Ann · 2003-05-01 · 2 songs · 2:00")) && "Alpha" !in it }

        tapText("Gamma")
        // Tapping Gamma queues the album's two songs with Gamma current; the next line checks that
        // Beta is first in the queue.
        playback.waitUntil { playback.player.mediaItemCount == 2 && playback.player.currentMediaItem?.mediaId == files[2].path }
        assertEquals(files[1].path, playback.player.getMediaItemAt(0).mediaId)

        // Back: the artist's page, then the list.
        screen.get().onBackPressedDispatcher.onBackPressed()
        waitForTexts("Ann's page") { "Alpha" in it || "First" in it }
        screen.get().onBackPressedDispatcher.onBackPressed()
        waitForTexts("the list") { "Bob" in it }
        // The second back returns to the artist list instead of finishing the Activity.
        assertTrue(!screen.get().isFinishing)
        screen.pause().stop().destroy()
    }

    @Test
    fun anArtistImageComesFromAPickedImageThroughTheCropAndIsRemoved() {
        writeArtistTestLibrary()
        playback.startService()
        // EXTRA_ARTIST_NAME opens the screen directly on Ann's page.
        val intent = Intent(app, ArtistsActivity::class.java).putExtra(ArtistsActivity.EXTRA_ARTIST_NAME, "Ann")
        val screen = Robolectric.buildActivity(ArtistsActivity::class.java, intent).setup()
        val activity = screen.get()
        waitForTexts("Ann's page") { it.containsAll(listOf("Alpha", "Gamma")) }
        tapDescription("More")
        tapText("Edit image")
        tapText("From the system picker")
        val source = File(app.cacheDir, "picked.png").apply { writeBytes(pngBytes(12, 8)) }
        // No picker runs: the recorded request is answered with RESULT_OK and a file Uri of an
        // image written to the cache.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))

        // The crop step's own screen, confirmed as it frames the image.
        val cropRequest = shadowOf(activity).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, cropRequest).setup()
        tapText("Confirm")
        // The crop screen's result code and intent are handed back to the artist screen by hand in
        // the next steps.
        val (cropCode, cropped) = shadowOf(crop.get()).let { it.resultCode to it.resultIntent }
        crop.pause().stop().destroy()
        shadowOf(activity).receiveResult(cropRequest, cropCode, cropped)
        waitForTexts("the saved report") { "艺术家图片已保存" in it }
        // The image is stored as Ann.jpg under artistMediaDir, and the lookup must find exactly
        // that file.
        val saved = File(artistMediaDir(), "Ann.jpg")
        assertEquals(saved, findArtistImageFile("Ann"))

        // The red button deletes the picked source, not the artist's image.
        tapText("删除刚刚选择的源图片")
        waitForTexts("the delete report") { "源图片已删除" in it }
        assertFalse(source.exists())
        assertTrue(saved.exists())
        tapText("Got it")
        tapDescription("More")
        tapText("Remove custom image")
        // Removal takes effect at once, so no wait comes before this check.
        assertNull(findArtistImageFile("Ann"))
        tapDescription("More")
        // Once no custom image exists, the menu stops offering its removal.
        waitForTexts("the menu") { "Edit image" in it && "Remove custom image" !in it }
        screen.pause().stop().destroy()
    }
}
