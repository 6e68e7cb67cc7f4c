/*
 * Drives the settings page through a full backup and restore, and checks the restore's input
 * rules, tree-URI folder paths and layout-mode resolution directly. The first test changes
 * preferences away from their defaults and saves a backup through FakeDownloads, which turns
 * MediaStore's Downloads into a folder under the cache directory. It then reverts those
 * preferences and hands the saved file back through a faked picker result. waitFor advances the
 * main looper until a text appears, and tapText and windowTexts read the semantics trees of every
 * attached window, so the sheet and its dialogs can be reached. The second test uses no screen.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.os.Looper
import com.example.LyricBox.ui.theme.DarkModeType
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.Config

/** The settings page's backup / restore sheet, and the rules under the settings. */
@RunWith(RobolectricTestRunner::class)
// Tall enough for the whole settings list to be composed.
@Config(qualifiers = "h4000dp")
class SettingsBackupTest {
    /**
     * The application whose cacheDir holds the fake Downloads folder, which makes the backup file
     * readable from the test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The library preferences that the backup must carry along with the dark mode.
     */
    private val libraryPrefs = musicLibraryPrefs(app)

    /**
     * Repeats condition, advancing the main looper 20 ms and sleeping 2 ms per turn so that work
     * on other threads can finish, until it holds or 15 s of wall time pass.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // On timeout the message lists every visible text, which shows how far the screen got.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what: ${windowTexts()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    @Test
    fun aBackupBringsTheChangedSettingsBack() {
        // Both stores get non-default values so that the restore's effect is visible; commit
        // writes at once, before the backup reads them.
        writeDarkModeType(app, DarkModeType.DARK)
        libraryPrefs.edit().putStringSet(KEY_ARTIST_SPLIT_WHITELIST, setOf("AC/DC")).putInt(KEY_MUSIC_LIBRARY_STYLE, 1).commit()
        // Registers the fake under the "media" authority that MediaStore URIs use, so the backup's
        // insert into Downloads lands in FakeDownloads.
        Robolectric.setupContentProvider(FakeDownloads::class.java, "media")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tapText("Backup and restore")
        tapText("Back up")
        // The saved message is polled for, because a tap only advances the looper by 20 ms.
        waitFor("the backup") { windowTexts().any { it.startsWith("Backup saved: LunaBeat_settings_") } }
        assertTrue(windowTexts().any { "Download/LunaBeat/LunaBeat_settings_" in it })
        tapText("Confirm")

        // Both stores go back to other values, so the final asserts can pass only through the
        // restore.
        writeDarkModeType(app, DarkModeType.LIGHT)
        libraryPrefs.edit().remove(KEY_ARTIST_SPLIT_WHITELIST).putInt(KEY_MUSIC_LIBRARY_STYLE, 0).commit()
        // single() fails if the backup wrote no file or several; FakeDownloads.openFile is what
        // put it in cache/downloads.
        val file = File(app.cacheDir, "downloads").listFiles()!!.single()
        tapText("Restore")
        // Robolectric records the picker that Restore starts instead of launching it;
        // receiveResult answers it with the backup's file URI, as a user's pick would.
        val picker = shadowOf(settings).nextStartedActivityForResult
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The restore first asks for confirmation, naming the picked file.
        waitFor("the confirmation") { "Replace the current settings with ${file.name}?" in windowTexts() }
        tapText("Confirm")
        waitFor("the restore") { "Settings restored" in windowTexts() }
        // The open settings page shows the restored dark-mode value.
        assertTrue("Dark" in windowTexts())
        assertEquals(DarkModeType.DARK, readDarkModeType(app))
        assertEquals(listOf("AC/DC"), readStringListPreference(libraryPrefs, KEY_ARTIST_SPLIT_WHITELIST))
        assertEquals(1, libraryPrefs.getInt(KEY_MUSIC_LIBRARY_STYLE, 0))
    }

    /** MediaStore's Downloads as a folder: an insert names a file there, opened for writing. */
    class FakeDownloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * The returned URI ends with the display name that the app chose, and openFile uses that
         * last segment as the file name.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, values!!.getAsString(MediaStore.Downloads.DISPLAY_NAME))
        /**
         * Creates the folder on each open and turns the mode string into ParcelFileDescriptor
         * flags, so the app's writes go to a real file.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
            File(context!!.cacheDir, "downloads").apply { mkdirs() }.resolve(uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode)
        )
        /**
         * The rest of the provider is inert: no cursor, no type, no rows deleted, one row reported
         * as updated.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 1
    }

    @Test
    fun restoreRefusesOtherFilesAndFoldersComeFromTreeUris() {
        writeDarkModeType(app, DarkModeType.DARK)
        // Both a JSON object with a format other than the expected one and text that is not JSON
        // are refused.
        assertFalse(restoreSettingsJson(app, "{\"format\":\"other\",\"preferences\":{}}"))
        assertFalse(restoreSettingsJson(app, "not json"))
        // Neither refused restore touched the stored dark mode.
        assertEquals(DarkModeType.DARK, readDarkModeType(app))

        // Read from Environment so that the expected paths follow Robolectric's storage root.
        val external = android.os.Environment.getExternalStorageDirectory().path
        // Builds an external-storage tree URI and encodes the id, so that ':' and '/' stay inside
        // one path segment.
        val tree = { id: String -> Uri.parse("content://com.android.externalstorage.documents/tree/" + Uri.encode(id)) }
        // "primary:" ids map below the external storage root, and an empty relative part gives the
        // root itself.
        assertEquals("$external/Music/Live", treeUriToFolderPath(tree("primary:Music/Live")))
        assertEquals(external, treeUriToFolderPath(tree("primary:")))
        // Any other volume id maps to /storage/<id>/<path>, and a URI that is not a tree gives
        // null.
        assertEquals("/storage/1A2B-3C4D/Songs", treeUriToFolderPath(tree("1A2B-3C4D:Songs")))
        assertNull(treeUriToFolderPath(Uri.parse("content://x/document/1")))

        // AUTO picks WATCH for a width of 200 and two columns at 720, while a forced mode
        // overrides the width: PHONE keeps one column at 720 and TABLET has two at 400.
        assertEquals(AppLayoutModePreference.WATCH, AppLayoutModePreference.AUTO.resolve(200f))
        assertEquals(2, AppLayoutModePreference.AUTO.columnCount(720f))
        assertEquals(1, AppLayoutModePreference.PHONE.columnCount(720f))
        assertEquals(2, AppLayoutModePreference.TABLET.columnCount(400f))
    }
}
