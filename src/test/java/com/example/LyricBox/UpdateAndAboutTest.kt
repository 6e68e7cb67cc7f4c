/*
 * Runs the update check, startup notice, update screen, About page, changelog and instructions
 * screens against a local update server, which serves files the tests write into a release folder
 * under the app's files dir. Each test shapes the server by writing update.json, changelog.md or
 * instructions.md before or during the run, and setUp points the update preferences at the
 * server's base URL. Compose screens are read through the semantics trees of the activity window
 * and of any dialog that is showing. A tap invokes OnClick on the nearest clickable ancestor and
 * then idles the looper, and the wait loops advance the paused main looper and sleep briefly so
 * network work on other threads can finish.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.UpdateInfo
import com.example.LyricBox.utils.UpdateResult
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.updateserver.UpdateServer

/** The update check, startup notice, About page, changelog and instructions against the stub update server. */
@RunWith(RobolectricTestRunner::class)
class UpdateAndAboutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder is deleted and recreated for each test instance, so files that one test writes do
     * not carry into the next.
     */
    private val release = File(app.filesDir, "release").apply { deleteRecursively(); mkdirs() }
    /**
     * Port 0 is passed, so the address the app uses comes from baseUrl() in setUp.
     */
    private val server = UpdateServer.start(release, 0)
    /**
     * Only startLibrary starts the service, and only when service is still null.
     */
    private val playback = PlaybackTestHarness(app)

    @Before
    fun setUp() {
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        app.getSharedPreferences(UpdateChecker.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(UpdateChecker.KEY_BASE_URL, server.baseUrl()).commit()
        File(release, "changelog.md").writeText("1.1.0: word timing is faster")
    }

    @After
    fun tearDown() {
        playback.stop()
        server.close()
    }

    /**
     * Writes update.json with the given version, versionCode 1, a fixed download URL and a notice
     * whose show flag is true only when notice text is given; the text is placed raw inside the
     * JSON string.
     */
    private fun releaseFile(version: String, notice: String? = null) = File(release, "update.json").writeText(
        """{"versionName":"$version","versionCode":1,"updateDate":"2026-12-01","downloadUrl":"https://example.org/d",""" +
            """"notice":{"show":${notice != null},"text":"${notice.orEmpty()}"}}"""
    )

    /**
     * Re-checks the condition after each 50 ms of looper time and about 2 ms of real time, for up
     * to 15 s, and fails naming what it waited for.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
    }

    /**
     * Walks the decor view tree for Compose roots, measuring and laying out each first so its
     * semantics are current, and adds the latest dialog's roots only while it is showing.
     */
    private fun roots(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun walk(view: View) {
            if (view is ViewRootForTest) {
                view.measureAndLayoutForTest()
                found += view.semanticsOwner.unmergedRootSemanticsNode
            } else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::walk)
        return found
    }

    /**
     * Collects every Text value, depth first, from all roots; unmerged trees give one entry per
     * text piece, not one per merged button.
     */
    private fun texts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun collect(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach(::collect)
        }
        roots(activity).forEach(::collect)
        return texts
    }

    /**
     * Finds the first node, depth first, whose text equals the label exactly or whose content
     * descriptions contain it, and fails listing the screen texts if there is none.
     */
    private fun tap(activity: Activity, label: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true) node
            else node.children.firstNotNullOfOrNull(::find)
        var node = roots(activity).firstNotNullOfOrNull(::find) ?: error("no \"$label\" on screen: ${texts(activity)}")
        // A text node is often not the clickable one, so this climbs parents until one has
        // OnClick, failing at the root.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$label\" not clickable")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Starts the playback service once, marks setup done with the native library off and one Music
     * folder under the files dir, then takes the library activity through resume.
     */
    private fun startLibrary(): Activity {
        if (playback.service == null) playback.startService()
        musicLibraryPrefs(app).edit().putBoolean(KEY_HAS_SETUP, true).putBoolean(KEY_USE_NATIVE_MEDIA_LIBRARY, false)
            .putStringSet(KEY_AUDIO_FOLDERS, setOf(File(app.filesDir, "Music").apply { mkdirs() }.path)).commit()
        return Robolectric.buildActivity(MusicLibraryActivity::class.java).setup().get()
    }

    @Test
    fun versionRules() {
        // Version names compare part by part as numbers, so 10 beats 9 and missing trailing parts
        // count as zero; "v2.0-beta" equals "2.0", so the leading v and the suffix do not count.
        val cmp = UpdateChecker::compareVersionNames
        assertTrue(cmp("1.10", "1.9") > 0)
        assertEquals(0, cmp("1.2", "1.2.0"))
        assertEquals(0, cmp("v2.0-beta", "2.0"))
        assertTrue(cmp("1.0.1", "1.1") < 0)
        // isNewer weighs the release against the current (name, code) pair: the same name with a
        // higher code is newer, the same code is not, and a lower name is not newer even with a
        // higher code.
        fun info(name: String, code: Long) = UpdateInfo(name, code, "", "", "", "")
        assertTrue(UpdateChecker.isNewer(info("1.0", 3), "1.0" to 2L))
        assertFalse(UpdateChecker.isNewer(info("1.0", 2), "1.0" to 2L))
        assertFalse(UpdateChecker.isNewer(info("0.9", 9), "1.0" to 1L))
    }

    @Test
    fun aNewerReleaseShowsTheNoticeThenTheUpdateScreenAndSnoozesForTheDay() {
        // The server offers 1.1.0 against the running 1.0, with a notice to show.
        releaseFile("1.1.0", notice = "Server moves tonight")
        val library = startLibrary()
        waitUntil("the notice") { "Server moves tonight" in texts(library) }
        // The update screen does not open while the notice is up; dismissing the notice is what
        // starts it.
        assertNull(shadowOf(library).nextStartedActivity)
        tap(library, "Don't show again today")
        val prompt = shadowOf(library).nextStartedActivity!!
        assertEquals(UpdateActivity::class.java.name, prompt.component!!.className)

        // The update screen is built from the intent the library started, so it receives the same
        // update info.
        val update = Robolectric.buildActivity(UpdateActivity::class.java, prompt).setup().get()
        waitUntil("the changelog") { "1.1.0: word timing is faster" in texts(update) }
        assertTrue(texts(update).containsAll(listOf("Current version: 1.0", "New version: 1.1.0", "Update date: 2026-12-01")))
        tap(update, "Download now")
        // Download opens the release's downloadUrl as the intent data.
        assertEquals("https://example.org/d", shadowOf(update).nextStartedActivity.dataString)
        tap(update, "Don't show again today")
        assertTrue(update.isFinishing)

        // Same day: neither the notice nor the prompt again.
        val again = startLibrary()
        // Looper time, real sleep and looper time again give any notice or prompt time to appear
        // before the checks that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse("Server moves tonight" in texts(again))
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun theSameVersionPromptsNothingAndTheAboutPageChecksByHand() {
        releaseFile("1.0")
        // A release equal to the running version gives UpToDate, and the notice state comes back
        // empty with show false.
        assertEquals(UpdateResult.UpToDate, runBlocking { UpdateChecker.checkForUpdate(app) })
        assertEquals(StartupUpdateNoticeState(null, false, ""), runBlocking { fetchStartupUpdateNoticeState(app) })

        // The About page as the library's "More" menu opens it (a popup menu never idles under Robolectric).
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // By hand, an up-to-date check is reported only through a toast.
        tap(about, "Check for a new version")
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "You already have the latest version" }

        // With a newer patch version, the same tap starts the update screen, passing UpdateInfo as
        // a serializable extra.
        releaseFile("1.0.1")
        tap(about, "Check for a new version")
        waitUntil("the update screen") { shadowOf(about).peekNextStartedActivity() != null }
        val info = shadowOf(about).nextStartedActivity.getSerializableExtra("updateInfo") as UpdateInfo
        assertEquals("1.0.1", info.versionName)

        // Without update.json the server answers 404, and the toast includes the status.
        File(release, "update.json").delete()
        tap(about, "Check for a new version")
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "Update check failed: HTTP 404" }
    }

    @Test
    fun changelogAndInstructionsLoadFromTheServerWithRetry() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The version row opens the changelog screen, which loads the changelog.md written in
        // setUp.
        tap(about, "Version 1.0")
        val changelogIntent = shadowOf(about).nextStartedActivity
        val changelog = Robolectric.buildActivity(ChangelogActivity::class.java, changelogIntent).setup().get()
        waitUntil("the changelog") { "1.1.0: word timing is faster" in texts(changelog) }

        tap(about, "Instructions")
        val instructions = Robolectric.buildActivity(InstructionsActivity::class.java, shadowOf(about).nextStartedActivity)
            .setup().get()
        // instructions.md does not exist yet, so the first load shows the 404; writing the file
        // and tapping Retry must load it on the same screen.
        waitUntil("the HTTP error") { "HTTP error 404" in texts(instructions) }
        File(release, "instructions.md").writeText("Tap a song to time its lyrics.")
        tap(instructions, "Retry")
        waitUntil("the instructions") { "Tap a song to time its lyrics." in texts(instructions) }
    }
}
