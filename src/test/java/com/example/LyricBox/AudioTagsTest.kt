/*
 * Writes tags directly with AudioTagFile and checks them through AudioMetadataReader, for an MP3
 * and a FLAC. tag() sets standard fields, two custom ones and a cover, then saves once. The first
 * test reads all of these back, checks the duration in whole seconds, then changes one custom
 * field, removes another and drops the cover. The second test reads a path that does not exist
 * while the shadow ContentResolver serves the tagged file under a MediaStore id. It checks that
 * the id rescues the read, that without one readMetadata throws while readLyrics gives null, and
 * that the reader's temporary copies are removed.
 */
package com.example.LyricBox

import android.content.ContentUris
import android.provider.MediaStore
import com.example.LyricBox.utils.AudioMetadataReader
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.io.FileNotFoundException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AudioTagsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The cover is checked byte for byte against meta.cover, so it must come back unchanged.
     */
    private val png = pngBytes(8, 8)

    /**
     * Returns its argument so that a fixture can be created and tagged in one expression.
     */
    private fun tag(file: File): File {
        AudioTagFile.open(file).apply {
            set("TITLE", "Title"); set("ARTIST", "Artist"); set("ALBUM", "Album")
            set("ALBUM_ARTIST", "Album Artist"); set("YEAR", "2024"); set("GENRE", "Pop")
            set("COMMENT", "Comment"); set("LYRICS", "[00:01.00]Line")
            set("TTMLLYRIC", "<tt/>"); set("OTHER", "x")
            setCover(png)
            // The reads below reopen the file, so they see only what this save wrote.
            save()
        }
        return file
    }

    @Test
    fun tagsAreWrittenReadChangedAndReadBackInMp3AndFlac() {
        // Each file is paired with the length expected in whole seconds. meta.duration is in
        // milliseconds, and integer division truncates, so 1999 ms counts as 1.
        for ((file, seconds) in listOf(
            writeSilentMp3(File(context.cacheDir, "a.mp3")) to 1L,
            writeEmptyFlac(File(context.cacheDir, "a.flac")) to 2L,
        )) {
            tag(file)
            val meta = AudioMetadataReader.readMetadata(context, file.path)
            // The actual values are listed in the same order as the expected ones, so one
            // assertion covers seven fields.
            assertEquals(listOf("Title", "Artist", "Album", "Album Artist", "2024", "Pop", "Comment"),
                listOf(meta.title, meta.artist, meta.album, meta.albumArtist, meta.year, meta.genre, meta.comment))
            // The file name is the assertion message, which shows which container failed.
            assertEquals(file.name, seconds, meta.duration / 1000)
            assertArrayEquals(png, meta.cover)
            assertEquals("[00:01.00]Line", AudioMetadataReader.readLyrics(context, file.path, -1L))

            // One custom field changed, another removed: the rest stay; the cover goes.
            AudioTagFile.open(file).apply { set("TTMLLYRIC", "<tt>2</tt>"); set("OTHER", null); setCover(null); save() }
            assertEquals("<tt>2</tt>", AudioMetadataReader.readMetadataField(context, file.path, "TTMLLYRIC", -1L))
            assertNull(AudioMetadataReader.readMetadataField(context, file.path, "OTHER", -1L))
            // TITLE is read through AudioTagFile here, which checks that the partial save left
            // untouched fields in place.
            assertEquals("Title", AudioTagFile.open(file).tagData().title)
            assertNull(AudioMetadataReader.readMetadata(context, file.path).cover)
        }
    }

    @Test
    fun unreadablePathFallsBackToItsMediaStoreEntry() {
        val file = tag(writeSilentMp3(File(context.cacheDir, "b.mp3")))
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7L)
        // One stream is enough: only the readMetadata call with id 7 reads through this URI.
        shadowOf(context.contentResolver).registerInputStream(uri, file.inputStream())
        val gone = "/storage/emulated/0/Music/b.mp3"

        assertEquals("Title", AudioMetadataReader.readMetadata(context, gone, 7L).title)
        // Without an id there is nothing to fall back on: the reader throws, the field reads give null.
        assertTrue(runCatching { AudioMetadataReader.readMetadata(context, gone) }.exceptionOrNull() is FileNotFoundException)
        assertNull(AudioMetadataReader.readLyrics(context, gone, -1L))
        // The temp copy is gone again.
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("tag-read-") })
    }
}
