/*
 * Checks AudioMetadataWriter.write end to end by reading back what it wrote through
 * AudioMetadataReader. The first test runs one sequence on an MP3 and then a FLAC in the cache
 * folder: a full write with a cover, then a partial write that removes one field and the cover.
 * The second test gives write a path that does not exist together with a MediaStore id. The shadow
 * ContentResolver serves the source bytes for that id and captures the output, which is saved to a
 * file and read back. The output stream is then made to throw RecoverableSecurityException, and a
 * last call with neither a file nor an id must fail without asking for permission.
 */
package com.example.LyricBox

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.ContentUris
import android.content.Intent
import android.graphics.drawable.Icon
import android.provider.MediaStore
import com.example.LyricBox.utils.AudioMetadataReader
import com.example.LyricBox.utils.AudioMetadataWriter
import com.example.LyricBox.utils.AudioMetadataWriter.CoverChange
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class AudioMetadataWriterTest {
    /**
     * The Robolectric application. Its cacheDir holds every fixture file in this class.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun lyricsTtmlAndCoverAreWrittenAndReadBackInMp3AndFlac() = runBlocking {
        // The cover is compared byte for byte with readCover below, so the writer has to store
        // these exact bytes.
        val png = pngBytes(4, 4)
        // Both containers go through identical assertions, so a difference in how the writer maps
        // keys for one format fails the loop on that file.
        for (file in listOf(writeSilentMp3(File(context.cacheDir, "w.mp3")), writeEmptyFlac(File(context.cacheDir, "w.flac")))) {
            val values = mapOf("TITLE" to "T", "LYRICS" to "[00:01.00]A", "TTMLLYRIC" to "<tt/>")
            // -1L stands for no MediaStore entry, so this write can only go through the file path.
            assertTrue(AudioMetadataWriter.write(context, file.path, -1L, values, CoverChange.Replace(png)).success)
            assertEquals("[00:01.00]A", AudioMetadataReader.readLyrics(context, file.path, -1L))
            assertEquals("<tt/>", AudioMetadataReader.readMetadataField(context, file.path, "TTMLLYRIC", -1L))
            assertArrayEquals(png, AudioMetadataReader.readCover(context, file.path))

            // null removes a field, the others stay; Remove drops the cover.
            assertTrue(AudioMetadataWriter.write(context, file.path, values = mapOf("TTMLLYRIC" to null), cover = CoverChange.Remove).success)
            // A value of null deletes that key; the LYRICS and TITLE written earlier are not named
            // in this call.
            assertNull(AudioMetadataReader.readMetadataField(context, file.path, "TTMLLYRIC", -1L))
            // TITLE survives a write that did not mention it, so values is applied as a partial
            // update, not as a replacement tag set.
            assertEquals("T", AudioMetadataReader.readMetadata(context, file.path).title)
            assertNull(AudioMetadataReader.readCover(context, file.path))
        }
    }

    @Test
    fun unwritablePathGoesThroughMediaStoreAndAsksConsentWhenRefused() = runBlocking {
        val source = writeSilentMp3(File(context.cacheDir, "m.mp3"))
        // Id 9 under the external audio collection. The same id is passed to write, which must
        // resolve it to this exact URI.
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 9L)
        val resolver = shadowOf(context.contentResolver)
        // A supplier gives a fresh stream on every open, so the writer may read the input more
        // than once.
        resolver.registerInputStreamSupplier(uri) { source.inputStream() }
        val written = ByteArrayOutputStream()
        resolver.registerOutputStream(uri, written)
        // This path does not exist in the test file system, so a direct file write cannot succeed
        // and the id has to be used.
        val gone = "/storage/emulated/0/Music/m.mp3"

        assertTrue(AudioMetadataWriter.write(context, gone, 9L, mapOf("LYRICS" to "x")).success)
        // The captured bytes must form a complete MP3 that the reader can parse from a plain path.
        val back = File(context.cacheDir, "back.mp3").apply { writeBytes(written.toByteArray()) }
        assertEquals("x", AudioMetadataReader.readLyrics(context, back.path, -1L))
        // The writer's temporary files in cacheDir, which start with tag-write-, are gone once
        // write returns.
        assertTrue(context.cacheDir.listFiles()!!.none { it.name.startsWith("tag-write-") })

        // The system refuses the write: the result carries its consent IntentSender.
        val pending = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // RecoverableSecurityException needs a RemoteAction with a PendingIntent. The one-byte
        // icon only has to construct.
        val refusal = RecoverableSecurityException(SecurityException("no"), "no",
            RemoteAction(Icon.createWithData(ByteArray(1), 0, 1), "t", "d", pending))
        // This replaces the output stream registered above, so the next open of the URI throws the
        // refusal.
        resolver.registerOutputStreamSupplier(uri) { throw refusal }
        val refused = AudioMetadataWriter.write(context, gone, 9L, mapOf("LYRICS" to "y"))
        assertFalse(refused.success)
        assertNotNull(refused.recoverableIntentSender)

        // No file and no MediaStore entry: a plain failure.
        val missing = AudioMetadataWriter.write(context, gone, -1L, mapOf("LYRICS" to "y"))
        // Both flags are false: not a success, and not a case the caller can resolve by asking for
        // permission.
        assertFalse(missing.success || missing.needPermission)
    }
}
