/*
 * Checks simplified and traditional Chinese conversion through the batch-edit helper, and exports
 * of lyric text into the shared Downloads collection, with file-name cleaning and the raw-TTML
 * check on a source.
 */
package com.example.LyricBox

import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import com.example.LyricBox.lyrics.models.Source
import com.example.LyricBox.utils.LyricBatchEditUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LyricExportAndTextTest {
    @Test
    fun chineseScriptConversionBothWays() {
        val toSimplified = ToSimplifiedTextFunction(LyricBatchEditUtils)
        val toTraditional = ToTraditionalTextFunction(LyricBatchEditUtils)
        assertEquals("后来的头发 abc", toSimplified("後來的頭髮 abc"))
        assertEquals("後來的頭髮 abc", toTraditional("后来的头发 abc"))
    }

    @Test
    fun lyricsExportToPublicDownloads() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val result = exportLyricContentToPublicDownload(context, "/music/a.flac", "Title?", "", "lrc", "[00:01.000]x")
        // The "?" becomes "_", and the empty artist leaves the title alone as the name.
        assertEquals(PublicLyricExportResult(true, "Download/LunaBeat/Title_.lrc"), result)
        val verbatim = exportVerbatimLyricContentToPublicDownload(context, "Song", "A/B", "ttml", "<tt/>")
        // The "/" in the artist becomes "_", and the name is artist, " - ", title.
        assertEquals("Download/LunaBeat/A_B - Song.ttml", verbatim.displayPath)
        // Both exports are rows in the Downloads collection.
        context.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null).use { cursor ->
            assertEquals(2, cursor!!.count)
        }
        // Spaces and a trailing dot are removed.
        assertEquals("a", sanitizeFileName(" a. "))
        assertTrue(Source.LUNABEAT.usesRawTtmlLyrics())
        assertFalse((null as Source?).usesRawTtmlLyrics())
    }
}
