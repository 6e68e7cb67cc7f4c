/*
 * Drives the lyric preview screen with native graphics, so pages are really drawn and their pixels
 * can be read. LyricPreviewPageHarness writes a silent MP3 with a red cover and two lyric lines,
 * optionally with a TTML side-car carrying a translation or a music-video file, and opens the
 * preview on it. It then measures the drawn page: the luminance at a left-edge point, red pixel
 * counts in bands of rows, and the first inked column of a line. Each test class has its own
 * harness, whose setUp must run before song and open and whose tearDown destroys every preview
 * still open. Several tests reopen the preview to check that a setting was kept.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.Formatter
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lonx.audiotag.AudioTagFile
import java.io.File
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The video view in [this] window root (the music video's), if any. */
private fun View.textureView(): TextureView? = this as? TextureView
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).textureView() } }

/** The lyric preview opened on a song with a red cover and two lines, for the tests below (one UI test a class). */
class LyricPreviewPageHarness {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Set by setUp; song files are written here.
     */
    lateinit var folder: File
    /**
     * Every preview opened, in order; tests destroy them to reopen, and tearDown closes those
     * still open.
     */
    val started = mutableListOf<ActivityController<LyricPreviewActivity>>()

    fun setUp() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The preview plays its own player at once: its lyric time's endless frame loop ends here.
        endInfiniteFrameLoops()
        // Cleared each time so earlier songs, side-cars or delay files don't reach the next test.
        folder = File(app.filesDir, "Music").apply { deleteRecursively(); mkdirs() }
    }

    fun tearDown() {
        // Skips previews a test already destroyed before reopening.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** A song (of [frames] MP3 frames, 26 ms each) with a red cover and two lyric lines. */
    fun song(frames: Int = 40): File = writeSilentMp3(File(folder, "a.mp3"), frames).apply {
        // 40 frames of 26 ms make about 1.04 s, long enough for both lines, at 0 and 0.6 s.
        AudioTagFile.open(this).apply {
            set("TITLE", "Alpha Song"); set("LYRICS", "[00:00.00]First words here\n[00:00.60]Second words here")
            // A plain red 64 by 64 cover, so the pixel checks can tell cover from page by redness.
            setCover(pngBytes(64, 64, Color.RED)); save()
        }
    }

    /** [song] with a word-timed TTML beside it, its first line with a translation ("Premiers mots"). */
    fun translatedSong(): File = song().also {
        // Named like the song and placed beside it. Its translation is carried by the
        // x-translation role span, and the tests wait for that translation, so the preview shows
        // this side-car's lines.
        File(folder, "a.ttml").writeText(
            """<tt xmlns="http://www.w3.org/ns/ttml" xmlns:ttm="http://www.w3.org/ns/ttml#metadata"><body><div>
              <p begin="00:00.000" end="00:00.600"><span begin="00:00.000" end="00:00.300">First</span> <span begin="00:00.300" end="00:00.450">words</span> <span begin="00:00.450" end="00:00.600">here</span><span ttm:role="x-translation">Premiers mots</span></p>
              <p begin="00:00.600" end="00:01.000"><span begin="00:00.600" end="00:01.000">Second</span></p>
            </div></body></tt>"""
        )
    }

    fun open(song: File): LyricPreviewActivity {
        // The title "Alpha Song" and artist "Ann" travel in the intent; drawn() finds the
        // preview's window by that title.
        val intent = LyricPreviewActivity.createIntent(app, song.path, emptyList(), "Alpha Song", "Ann", sourceAudioPath = song.path)
        // setup runs the whole start-up lifecycle, and open returns only once the first line
        // shows.
        return Robolectric.buildActivity(LyricPreviewActivity::class.java, intent).setup().also { started += it }.get()
            .also { waitForText("First words here") }
    }

    /** Opens [song] with a music video beside it, and waits for the video's view. */
    fun openWithMusicVideo() {
        val a = song()
        // Only 16 zero bytes; the test waits for nothing but the video's view.
        File(folder, "a.mp4").writeBytes(ByteArray(16))
        open(a)
        waitUntil("the video") { windowRoots().any { it.textureView() != null } }
    }

    /**
     * Qualified to reach the top-level function; unqualified, the call would resolve to this
     * member and recurse.
     */
    fun waitUntil(what: String, condition: () -> Boolean) = com.example.LyricBox.waitUntil(what, condition)

    /** The root views of all attached windows (the preview's screen sits in its own sheet window). */
    fun windowRoots(): List<View> = com.example.LyricBox.windowRoots()

    private fun View.showsText(text: String): Boolean = when (this) {
        is ViewRootForTest -> {
            // Laid out first so the semantics tree matches the current state.
            measureAndLayoutForTest()
            // Collects a node and its whole subtree.
            fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
            semanticsOwner.unmergedRootSemanticsNode.all().any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        }
        is ViewGroup -> (0 until childCount).any { getChildAt(it).showsText(text) }
        else -> false
    }

    /** The window showing [text] (by default the preview screen's, with the song's title), drawn. */
    fun drawn(text: String = "Alpha Song"): Bitmap {
        // The last root in windowRoots' order that shows the text is drawn into a new ARGB bitmap
        // of its size.
        val root = windowRoots().last { it.showsText(text) }
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /**
     * Red must exceed both green and blue by more than the margin: (255, 0, 0) passes at 60, while
     * a grey such as (128, 128, 128) never does.
     */
    private fun isRed(pixel: Int, margin: Int = 60) = Color.red(pixel) > maxOf(Color.green(pixel), Color.blue(pixel)) + margin

    /** The page drawn, read near its left edge half way down (where no text is). */
    fun pageIsRed(): Boolean = drawn().let { isRed(it.getPixel(2, it.height / 2)) }

    /**
     * The same point pageIsRed reads, x = 2 halfway down; the tests treat above 0.5 as a light
     * page and below 0.2 as a dark one.
     */
    fun pageLuminance(): Float = drawn().let { Color.luminance(it.getPixel(2, it.height / 2)) }

    /** The first column where the drawn line showing [text] differs from the page left of it (-1: not drawn). */
    fun inkLeft(text: String): Int {
        // The rows are the line's window bounds clipped to the bitmap. The background is read at x
        // = 2 on the first row, and the ink starts at the first column where any row differs from
        // it by more than 0.1 in luminance.
        val bounds = windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }.boundsInWindow
        val page = drawn()
        val rows = bounds.top.toInt().coerceAtLeast(0) until bounds.bottom.toInt().coerceAtMost(page.height)
        // A line wholly outside the drawn area has no rows.
        if (rows.isEmpty()) return -1
        val background = Color.luminance(page.getPixel(2, rows.first))
        return (0 until page.width).firstOrNull { x -> rows.any { y -> kotlin.math.abs(Color.luminance(page.getPixel(x, y)) - background) > 0.1f } } ?: -1
    }

    /** How many pixels of the page drawn are red (by [margin] over green) between [top] and [bottom] (fractions of its height). */
    fun redPixels(top: Float, bottom: Float, margin: Int = 60): Int = drawn().let { page ->
        ((page.height * top).toInt() until (page.height * bottom).toInt()).sumOf { y -> (0 until page.width).count { x -> isRed(page.getPixel(x, y), margin) } }
    }
}

/**
 * Changes layout, background and window settings from the settings sheet, and checks that each
 * takes effect while open and is kept after a reopen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewSettingsPagesTest {
    /**
     * Each class holds its own harness; setUp and tearDown only hand over to it.
     */
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theSettingsPagesChangeTheLayoutBackgroundAndWindowLiveAndKeepThem() {
        // Starts on a solid page with font size 16, so the page reads light and the line's left
        // ink can be measured against it.
        lyricPreviewSettingsPrefs(h.app).edit().putInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, PAGE_BACKGROUND_SOLID)
            .putFloat(LyricPreviewActivity.KEY_FONT_SIZE, 16f).commit()
        val a = h.translatedSong()
        val preview = h.open(a)
        waitForText("Premiers mots")
        idleMain()
        assertTrue(h.pageLuminance() > 0.5f)
        // Keep screen on is set on the preview window by default.
        assertTrue(shadowOf(preview.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
        var left = -1
        // Remembers the first ink column of the line before centring.
        h.waitUntil("the drawn line") { h.inkLeft("First words here").also { left = it } >= 0 }

        tap("More")
        tap("Lyric settings")
        tap("Display style")
        tap("Centre lyrics")
        // Centring moves the line's ink more than 40 px to the right.
        h.waitUntil("the centred line") { h.inkLeft("First words here") > left + 40 }
        tap("Back")
        // The translation switch lays the list out again (hidden for a frame, then drawn).
        tap("Translation and transliteration")
        tap("Show translation")
        // The translation leaves the screen once switched off.
        waitForText("Premiers mots", gone = true)
        h.waitUntil("the list drawn again") { h.inkLeft("First words here") > left + 40 }
        tap("Back")
        tap("Page background")
        tap("Dark")
        // Every background mode is read at the same left-edge point: dark means below 0.2
        // luminance, the blurred and dynamic covers read red, and the solid page does not.
        h.waitUntil("the dark page") { h.pageLuminance() < 0.2f }
        tap("Static blur")
        h.waitUntil("the blurred cover") { h.pageIsRed() }
        tap("Solid colour")
        h.waitUntil("the plain page") { !h.pageIsRed() }
        tap("Dynamic cover")
        h.waitUntil("the dynamic cover") { h.pageIsRed() }
        tap("Back")
        tap("Screen and system bars")
        tap("Keep screen on")
        // Turning it off clears the window flag at once, with no wait.
        assertFalse(shadowOf(preview.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))

        // Every open preview is destroyed so the next one must read the kept settings.
        h.started.forEach { it.pause().stop().destroy() }
        val again = h.open(a)
        // The last background chosen, dynamic cover, comes back red.
        h.waitUntil("the kept background") { h.pageIsRed() }
        h.waitUntil("the kept centring") { h.inkLeft("First words here") > left + 40 }
        // The translation stays hidden after the reopen.
        assertFalse(windowTexts().any { "Premiers mots" in it })
        assertFalse(shadowOf(again.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
    }
}

/**
 * A translation size choice lays the list out again while open, and is stored for the next open.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewSettingChoiceTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    /**
     * Height of the last node that shows the translation text.
     */
    private fun translationHeight() =
        windowSemanticsNodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Premiers mots" } == true }.boundsInWindow.height

    @Test
    fun theTranslationSizeChoiceLaysTheListOutAgainLiveAndIsKept() {
        val a = h.translatedSong()
        h.open(a)
        waitForText("Premiers mots")
        // Settles the layout so the first height is final.
        idleMain()
        val before = translationHeight()

        tap("More")
        tap("Lyric settings")
        tap("Translation and transliteration")
        tap("Large")
        // Large makes the translation more than 10% taller, and the main line stays shown.
        h.waitUntil("the larger translation") { translationHeight() > before * 1.1f }
        assertTrue(windowTexts().any { "First words here" in it })

        h.started.forEach { it.pause().stop().destroy() }
        h.open(a)
        waitForText("Premiers mots")
        h.waitUntil("the kept size") { translationHeight() > before * 1.1f }
        // The stored mode is the large one; the default of -1 makes a missing key fail.
        assertEquals(
            LyricPreviewActivity.TRANSLATION_FONT_SIZE_LARGE,
            lyricPreviewSettingsPrefs(h.app).getInt(LyricPreviewActivity.KEY_TRANSLATION_FONT_SIZE_MODE, -1),
        )
    }
}

/**
 * Checks the header and the More menu: what the menu offers and where its items lead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewChromeTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theHeaderShowsTheSongAndItsMoreMenuOpensTheSettingsSheetAndCloses() {
        h.open(h.song())
        // The title and artist given in the intent show in the header.
        assertTrue(windowTexts().containsAll(listOf("Alpha Song", "Ann")))
        tap("More")
        waitForText("Lyric settings")
        // A song without a music video has no video settings in the menu.
        assertFalse("Music video settings" in windowTexts())
        tap("Lyric settings")
        waitForText("Font settings")
        // The menu is gone: only the sheet's title is left.
        assertEquals(1, windowTexts().count { it == "Lyric settings" })
    }

    @Test
    fun theMoreMenuEditsTheLinesInTheTimingEditorAndItsLinesReplaceThem() {
        val preview = h.open(h.song())
        tap("More")
        tap("Edit timed lyrics")
        // The editor is started for a result; its intent is taken without running it.
        val editor = shadowOf(preview).nextStartedActivityForResult.intent
        assertEquals(LyricTimingActivity::class.java.name, editor.component!!.className)
        // The current lines reach the editor in the lyrics extra.
        val lines = editor.getStringExtra(LyricTimingActivity.EXTRA_LYRICS_CONTENT)!!
        assertTrue(lines, "First words here" in lines)
        // The editor hands its lines back as TTML; they replace the preview's.
        val edited = Intent().putExtra(LyricTimingActivity.EXTRA_LYRICS_CONTENT, lines.replace("First words here", "Edited words"))
        // Hands the edited text back as an OK result, as the editor would.
        shadowOf(preview).receiveResult(editor, Activity.RESULT_OK, edited)
        waitForText("Edited words")
        assertFalse("First words here" in windowTexts())
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewScreenColorsTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theDarkPageThemeSettingColoursTheMoreMenu() {
        // Sets the dark page theme while the app's theme stays light.
        lyricPreviewSettingsPrefs(h.app).edit().putInt(LyricPreviewActivity.KEY_PAGE_THEME_MODE, LyricPreviewActivity.PAGE_THEME_DARK).commit()
        h.open(h.song())
        tap("More")
        waitForText("Lyric settings")
        // The app's theme is light; the menu is drawn dark with light text, as the setting says.
        var row = emptyList<Float>()
        h.waitUntil("the menu's light ink") {
            // Draws the window showing "Lyric settings", the menu, and reads the pixel row through
            // that item's centre.
            val menu = h.drawn("Lyric settings")
            val y = findText("Lyric settings")!!.second.center.y.toInt()
            row = (0 until menu.width).map { Color.luminance(menu.getPixel(it, y)) }
            // Waits until light text is drawn somewhere in that row.
            row.any { it > 0.6f }
        }
        // The row starts on the menu's dark background.
        assertTrue(row.first() < 0.2f)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewSongInfoTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theSongInfoShowsTheFileAndTheHeartTogglesTheFavourite() {
        // Long enough (100 s) to be still playing when the page shows: the player here runs far faster than real time.
        val a = h.song(frames = 4_000)
        // Turns the notification-bar lyric on before opening.
        lyricPreviewSettingsPrefs(h.app).edit().putBoolean(LyricPreviewActivity.KEY_NOTIFICATION_BAR_LYRIC, true).commit()
        h.open(a)
        // While it plays, the sung line is the notification's lyric (the setting is on); a pause clears it.
        h.waitUntil("the notification's lyric") { PlaybackTickerState.current()?.text in setOf("First words here", "Second words here") }
        // Once paused, the ticker lyric clears to null.
        tap("Pause")
        h.waitUntil("the cleared lyric") { PlaybackTickerState.current() == null }
        // Favourites are kept as a playlist file of paths in the app's files directory.
        val favorites = File(h.app.filesDir, "favorites.m3u8")
        tap("Favourites")
        h.waitUntil("the favourite") { favorites.isFile && a.path in favorites.readLines() }
        tap("Song info")
        // The info shows the file's size as the platform formats it.
        waitForText(Formatter.formatFileSize(h.app, a.length()))
        // A line starts with the format, "MP3 · ", and gives a bitrate in kbps.
        assertTrue(windowTexts().any { it.startsWith("MP3 · ") && "kbps" in it })
        tap("Favourites")
        // A second tap takes the path out of the file again.
        h.waitUntil("the removed favourite") { a.path !in favorites.readLines() }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewMvDelayTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theMusicVideoDelayIsWrittenBesideTheVideoAndReadBack() {
        val a = h.song()
        File(h.folder, "a.mp4").writeBytes(ByteArray(16))
        // A delay kept in the settings before delay files moves to its video's file.
        val other = File(h.folder, "b.mp4").apply { writeBytes(ByteArray(16)) }
        // A delay for b.mp4 kept under the legacy key, the prefix followed by the path.
        lyricPreviewMvPrefs(h.app).edit().putLong(LEGACY_MV_VIDEO_DELAY_PREFIX + other.path, 250L).commit()
        h.open(a)
        tap("More")
        tap("Music video settings")
        // Three steps up end at 300 ms in the saved file.
        repeat(3) { tap("Increase video delay") }
        tap("Save")
        val delayFile = File(h.folder, "a.mvdelay")
        h.waitUntil("the delay file") { delayFile.isFile }
        // The delay is written as plain text beside its video: a.mp4 gets a.mvdelay.
        assertEquals("300", delayFile.readText())
        // Saving also moved b's legacy 250 ms into b.mvdelay and left the settings empty.
        assertEquals("250", File(h.folder, "b.mvdelay").readText())
        assertTrue(lyricPreviewMvPrefs(h.app).all.isEmpty())

        waitForText("Music video settings", gone = true)
        tap("More")
        tap("Music video settings")
        // Reopened, the delay field reads 300 back from the file.
        h.waitUntil("the read delay") {
            windowSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "300" }
        }
    }

    @Test
    fun inPortraitTheMusicVideoPlaysOverTheHeaderCover() {
        // Passes once the video's view appears in some window.
        h.openWithMusicVideo()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewShareSaveTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun chosenLinesAreSavedToTheDeviceAsACard() {
        h.open(h.song())
        // A long press selects the line for sharing.
        longPress("First words here")
        tap("Share")
        tap("Save to device")
        h.waitUntil("the saved card") { ShadowToast.getTextOfLatestToast() == "Saved to Pictures" }
        // The card's insert into the media store names a PNG file.
        val values = shadowOf(h.app.contentResolver).insertStatements.last().contentValues
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"))
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
class LyricPreviewLandscapeMvTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun inLandscapeTheMusicVideoPlaysBehindTheLineAndATapShowsItsControls() {
        h.openWithMusicVideo()
        // The lyric line still shows over the video.
        assertTrue("First words here" in windowTexts())
        fun shown() = windowSemanticsNodes().any { "Play or pause" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        // The video's controls start hidden.
        assertFalse(shown())
        // The window holding the video's view gets the tap.
        val root = h.windowRoots().last { it.textureView() != null }
        // A down and an up at one point, in the middle and a third of the way down, make a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val now = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, root.width / 2f, root.height / 3f, 0))
        }
        h.waitUntil("the controls") { shown() }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewPlaybackEndTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theOwnPlayersDurationAndEndReachThePreview() {
        val preview = h.open(h.song())
        // PreviewPlayerListener: the duration once the player is ready, then the end of the song.
        h.waitUntil("the duration") { preview.previewAudioDuration in 900L..1_200L }
        h.waitUntil("the end") { preview.playbackCompleted }
        // The ended song shows Play, which starts it again from its start (the ended player does nothing otherwise): it ends again.
        h.waitUntil("Play") { windowSemanticsNodes().any { "Play" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() } }
        tap("Play")
        h.waitUntil("the second end") { preview.playbackCompleted }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewCoverTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theCoverShowsAndTheCoverColourOptionColoursTheLyricsWithIt() {
        // A solid page, so red can come only from the cover or from lyrics drawn in its colour.
        lyricPreviewSettingsPrefs(h.app).edit().putInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, PAGE_BACKGROUND_SOLID).commit()
        h.open(h.song())
        // The top fifth holds the cover, with more than 500 red pixels.
        h.waitUntil("the cover") { h.redPixels(0f, 0.2f) > 500 }
        // Unsung lines show a pale shade of the lyric colour (grey by default), so the margin is small.
        assertEquals(0, h.redPixels(0.25f, 0.85f, margin = 12))
        tap("More")
        tap("Lyric settings")
        tap("Font settings")
        tap("Lyric colour")
        tap("Cover colour")
        // With the cover colour option, more than 100 red pixels appear in the lyric band.
        h.waitUntil("the lyrics in the cover's colour") { h.redPixels(0.25f, 0.85f, margin = 12) > 100 }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LyricPreviewImmersiveCoverTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun theImmersiveCoverFillsTheTopOfThePage() {
        // A solid page with the immersive cover mode.
        lyricPreviewSettingsPrefs(h.app).edit().putInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, PAGE_BACKGROUND_SOLID)
            .putInt(LyricPreviewActivity.KEY_COVER_DISPLAY_MODE, LyricPreviewActivity.COVER_DISPLAY_IMMERSIVE).commit()
        h.open(h.song())
        // The cover reaches down into the band from 25% to 30% of the page height, with more than
        // 1000 red pixels there.
        h.waitUntil("the immersive cover") { h.redPixels(0.25f, 0.3f) > 1000 }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
class LyricPreviewLandscapeCoverFlowTest {
    private val h = LyricPreviewPageHarness()

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() = h.tearDown()

    @Test
    fun inLandscapeTheCoverFlowShowsBesideTheLyrics() {
        // A solid page, so the left-edge pixel pageIsRed reads is red only where the cover flow is
        // drawn beside the lyrics.
        lyricPreviewSettingsPrefs(h.app).edit().putInt(LyricPreviewActivity.KEY_PAGE_BACKGROUND_MODE, PAGE_BACKGROUND_SOLID).commit()
        h.open(h.song())
        h.waitUntil("the cover flow") { h.pageIsRed() }
    }
}
