/*
 * Drives the TTML hub feature end to end against a local hub stub server, which is started on a
 * free port before each test and whose request log the tests read to see what the app fetched.
 * setUp points the hub base-URL preference at the stub, sets animations to zero duration, marks
 * the music library as set up and starts the playback service; tearDown stops the service first,
 * then the stub. The UI test polls the main looper until the expected text shows, going from the
 * About page through the hub library to the timing editor. The other tests check that the index
 * syncs once at app start and survives a 304 manifest, and call the client directly for search,
 * download, parsing and checksum refusal.
 */
package com.example.LyricBox

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import com.example.LyricBox.lyrics.api.TtmlHubClient
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ttmlhub.TtmlHubStub

@RunWith(RobolectricTestRunner::class)
class TtmlHubTest {
    private val app = RuntimeEnvironment.getApplication()
    // Tests run in app/: the hub stub's data folder.
    private val hubData = File("../stubs/ttml-hub/data")
    /**
     * The stub serves files from hubData and logs one line per request, such as "GET /songs.json
     * 200"; awaitLog and the sync test match these lines exactly.
     */
    private val hub = TtmlHubStub(hubData.toPath())
    private val playback = PlaybackTestHarness(app)

    @Before
    fun setUp() {
        // Clearing every hub preference drops any synced state from earlier runs, and the URL
        // stored is the one hub.start(0) returns, so port 0 never reaches the app.
        app.getSharedPreferences("ttml_hub", Context.MODE_PRIVATE).edit().clear()
            .putString(TtmlHubClient.KEY_HUB_BASE_URL, hub.start(0)).commit()
        // A zero animator scale makes animated changes finish at once, so the text waits do not
        // depend on animation time.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Setup is marked done and the native media library turned off before the playback service
        // starts, so the service reads these settings when it starts.
        musicLibraryPrefs(app).edit().clear().putBoolean(KEY_HAS_SETUP, true)
            .putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false).commit()
        playback.startService()
    }

    @After
    fun tearDown() {
        playback.stop()
        hub.stop()
    }

    /**
     * Waits up to 20 s for an exact request line in the stub log; each round advances the paused
     * main looper by 50 ms and also sleeps 50 ms of real time, so both queued main-thread work and
     * network calls on other threads can progress.
     */
    private fun awaitLog(line: String) {
        val end = System.currentTimeMillis() + 20_000
        while (hub.log.none { it == line } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // The message prints the whole log, so a failure shows which requests were made instead.
        assertTrue("${hub.log} has $line", hub.log.contains(line))
    }

    /**
     * Polls the on-screen texts for up to 15 s and fails listing them; the text must equal a whole
     * entry, because this uses membership, not a prefix.
     */
    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (text !in windowTexts()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not on screen: ${windowTexts()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun aboutOpensTheHubLibraryWhereSearchNarrowsAndASongOpensInTheTimingEditor() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        tapText("Browse the lyrics hub")
        // The library is built from the intent the About activity actually started, so it gets
        // whatever extras the link passes.
        val library = Robolectric.buildActivity(LunaBeatLibraryActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        // The count line shows that both indexed songs are listed; their titles, artist line and
        // tags are checked only after it appears.
        waitFor("2 songs")
        assertTrue(windowTexts().containsAll(listOf("Morning Light", "Aurora Lane · Daybreak", "英语", "有翻译", "川の歌", "日语", "有注音")))

        // Types into the first node that accepts SetText; "mizu" matches only the second song, so
        // the count drops to "1 found".
        windowSemanticsNodes().first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("mizu"))
        waitFor("1 found")
        assertFalse("Morning Light" in windowTexts())
        tapText("川の歌")
        waitFor("Open in timing editor")
        tapText("Open in timing editor")
        // The timing editor is checked only through its intent: its class name, the TTML format
        // flag and content holding the song's romanized text.
        val timing = shadowOf(library).nextStartedActivity
        assertEquals(LYRIC_TIMING_ACTIVITY_CLASS, timing.component!!.className)
        assertTrue(timing.getStringExtra("lyricsContent")!!.contains("kawa no uta"))
        assertEquals(TIMING_LYRICS_FORMAT_TTML, timing.getIntExtra("lyricsFormat", 0))
    }

    @Test
    fun appStartSyncsHubIndexOnceAndSecondStartKeepsIt() {
        // Android creates the manifest's androidx.startup provider at process start; Robolectric leaves it to
        // the test (once per JVM: AppInitializer is a process singleton).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.LyricBox.androidx-startup")
        // setup() runs create, start and resume, so the sync on coming to the foreground begins
        // here.
        val first = Robolectric.buildActivity(MusicLibraryActivity::class.java).setup()
        awaitLog("GET /songs.json 200")
        assertTrue(File(app.filesDir, "ttml_hub_songs.json").isFile)
        // A fresh client reads the saved index file, so this shows the index was written to disk,
        // in the order listed.
        assertEquals(listOf("Morning Light", "川の歌"), TtmlHubClient(app).allSongs().map { it.title })

        // Back to the background and to the foreground again: the manifest answers 304, the index stays.
        first.pause().stop()
        // One second of looper time passes in the background before resuming; the second start
        // must ask only for the manifest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        first.start().resume()
        awaitLog("GET /manifest.json 304")
        // Exactly one songs.json download across both starts: the 304 kept the stored index.
        assertEquals(1, hub.log.count { it == "GET /songs.json 200" })
        first.pause().stop().destroy()
    }

    @Test
    fun lyricsAreDownloadedCheckedAndParsedAndSearchNormalises() = runBlocking {
        val client = TtmlHubClient(app)
        // force = true syncs regardless of the stored state, so this test does not depend on an
        // earlier sync.
        assertTrue(client.syncIfNeeded(force = true))
        // Title, alias and artist all match, ignoring case and width.
        assertEquals("morning-light", client.search("ＭＯＲＮＩＮＧ").single().id)
        assertEquals("river-song", client.search("river song").single().id)
        assertEquals("morning-light", client.search("aurora").single().id)

        // getLyrics returns parsed lyrics, the raw TTML and an error message; the search for "晨光"
        // must find only the first song.
        val (lyrics, raw, error) = client.getLyrics(client.search("晨光").single())
        assertEquals(null, error)
        assertTrue(raw!!.contains("<tt"))
        assertEquals(listOf("Morning", "light"), lyrics!!.originalLines[0].words.map { it.text })
        // Line start times are in milliseconds: 4_500 is 4.5 s.
        assertEquals(4_500L, lyrics.originalLines[1].start)
        assertEquals("再次到来", lyrics.translatedLines[1].words.single().text)
        val river = client.getLyrics(client.search("川").single()).first!!
        assertEquals("kawa no uta", river.romanizationLines.single().words.single().text)
        // A line without timed words keeps only its own text, not its romanization.
        assertEquals("川の歌", river.originalLines.single().words.single().text)

        // A file whose SHA-256 differs from the index is refused.
        File(hubData, "songs.json").readText().let { index ->
            val tampered = File(app.filesDir, "ttml_hub_songs.json")
            // Rewrites the first eight hex digits of every sha256 in the saved index to zeros, so
            // no stored checksum matches its file any longer.
            tampered.writeText(index.replace(Regex("\"sha256\": \"[0-9a-f]{8}"), "\"sha256\": \"00000000"))
        }
        // A new client reads the altered index; the refused download gives null lyrics and an
        // error naming the song's title.
        val refused = TtmlHubClient(app).let { it.getLyrics(it.search("Morning").single()) }
        assertEquals(null, refused.first)
        assertTrue(refused.third!!.contains("Morning Light"))
    }
}
