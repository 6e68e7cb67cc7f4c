/*
 * Checks cover art loading and playlist storage by calling the app's functions directly, with no
 * screen. songWithCover writes a silent MP3 with an embedded PNG cover of a chosen size. That file
 * feeds the Coil loader, the cover repository's size profiles and disk cache, and the playlist
 * artwork fallback. Other tests run favourites and the saved play queue through
 * LocalPlaylistStore, and a cropped playlist cover through PlaylistRepository. Native graphics
 * mode makes bitmaps decode with their real pixel sizes, which the size assertions depend on.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import coil3.BitmapImage
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.lonx.audiotag.AudioTagFile
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class CoversAndPlaylistStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only the path, size and modification time come from the real file; the title, artist and
     * album are fixed letters.
     */
    private fun songWithCover(name: String, width: Int, height: Int): AudioFile {
        val file = writeSilentMp3(File(context.cacheDir, name))
        AudioTagFile.open(file).apply { setCover(pngBytes(width, height)); save() }
        return AudioFile(file.path, "T", "A", "B", duration = 1_000L, fileSize = file.length(), lastModified = file.lastModified())
    }

    @Test
    fun songCoverLoadsThroughTheCoilLoader() {
        val audio = songWithCover("coil.mp3", 40, 30)
        val request = ImageRequest.Builder(context).data(buildLibraryCoverRequest(audio)).build()
        val job = LibraryCoverImageLoader.get(context).enqueue(request).job
        // The loader hands results back on the main thread, which is this one.
        val deadline = System.currentTimeMillis() + 10_000
        // Results are posted to the main looper, so the loop idles it until the job finishes or 10
        // seconds pass.
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val result = runBlocking { job.await() } as SuccessResult
        // The loader returns the embedded 40×30 image at its own size.
        assertEquals(40 to 30, (result.image as BitmapImage).bitmap.let { it.width to it.height })
    }

    @Test
    fun coversAreScaledPerProfileAndCachedOnDiskOnlyWhenPresent() = runBlocking {
        val audio = songWithCover("big.mp3", 600, 300)
        val key = buildPlaybackCoverSongKey(audio.path, audio.mediaStoreId)
        val thumb: Bitmap = CoverRepository.loadBitmap(context, CoverArtRequest(key, audio.path), CoverImageProfile.THUMBNAIL)!!
        // THUMBNAIL scales the 600×300 cover so its longer side is 256, which keeps the 2:1 ratio
        // at 256×128.
        assertEquals(256 to 128, thumb.width to thumb.height)
        val original = CoverRepository.loadBitmap(context, CoverArtRequest(key, audio.path), CoverImageProfile.PREVIEW_ORIGINAL)!!
        assertEquals(600, original.width)

        // The same path and third argument give the same cache file, a different third argument
        // gives another file, and a song without a cover gives null, so nothing is cached for it.
        val cached = resolveCoverCachePath(context, audio.path, "1")!!
        assertEquals(cached, resolveCoverCachePath(context, audio.path, "1"))
        assertNotEquals(cached, resolveCoverCachePath(context, audio.path, "2"))
        assertEquals(600, loadCoverBitmapFromCache(cached)!!.width)
        val bare = writeSilentMp3(File(context.cacheDir, "bare.mp3"))
        assertNull(resolveCoverCachePath(context, bare.path, "1"))
        // A collection image wins over its song's cover.
        val custom = File(context.cacheDir, "custom.png").apply { writeBytes(pngBytes(50, 50)) }
        // The 50×50 custom image is fitted to 20, giving height 20. With a null path the song's
        // 600×300 cover is used instead, and fitting it to 20 gives 20×10.
        assertEquals(20, loadPlaylistArtworkBitmap(context, custom.path, audio, 20)!!.height)
        assertEquals(10, loadPlaylistArtworkBitmap(context, null, audio, 20)!!.height)
    }

    @Test
    fun favouritesAndThePlayQueueSurviveARestart() = runBlocking {
        // The 200_500 ms duration is stored as 200 seconds, and the empty artist is kept as given.
        val song = AudioFile("/m/a.mp3", "Song - Live", "", "B", duration = 200_500L, fileSize = 1L)
        assertTrue(LocalPlaylistStore.addFavorite(context, song))
        // Adding the same song a second time returns false.
        assertTrue(!LocalPlaylistStore.addFavorite(context, song))
        assertEquals(listOf(LocalPlaylistEntry("/m/a.mp3", "Song - Live", "", 200L)), LocalPlaylistStore.loadFavoriteEntries(context))
        assertTrue(LocalPlaylistStore.removeFavorite(context, song.path))
        assertEquals(emptyList<String>(), LocalPlaylistStore.loadFavoritePaths(context))

        // These entries cover an empty title, a duration of -1 and a path with a space, and each
        // must come back unchanged.
        val queue = listOf(
            LocalPlaylistEntry("/m/a.mp3", "Song - Live", "", 200L),
            LocalPlaylistEntry("/m/b.mp3", "", "Artist", -1L),
            LocalPlaylistEntry("/m/c d.flac", "T", "A", 5L),
        )
        LocalPlaylistStore.savePlaybackQueue(context, queue)
        // The loader reads back from the same store that savePlaybackQueue wrote.
        assertEquals(queue, PlaybackQueueLoader(context).invoke(this))
    }

    @Test
    fun aCroppedPlaylistCoverIsStoredAndAFailedCopyKeepsIt() = runBlocking {
        val repository = PlaylistRepository(context)
        val id = repository.createPlaylist("Road")
        val error = mutableStateOf<String?>(null)
        val crop = File(context.cacheDir, "crop.png").apply { writeBytes(pngBytes(10, 10)) }
        // A readable crop is copied to a file whose path the playlist then keeps.
        savePlaylistCoverCrop(context, id, Uri.fromFile(crop), repository, "Favourites", "failed", {}, error)
        val saved = repository.loadPlaylistDetail(id, emptyList(), "Favourites")!!.coverImagePath!!
        assertTrue(File(saved).exists())

        // If the source is missing, the given failure text goes into error, and the earlier path
        // and file stay in place.
        savePlaylistCoverCrop(context, id, Uri.fromFile(File(context.cacheDir, "missing.png")), repository, "Favourites", "failed", {}, error)
        assertEquals("failed", error.value)
        assertEquals(saved, repository.loadPlaylistDetail(id, emptyList(), "Favourites")!!.coverImagePath)
        assertTrue(File(saved).exists())
    }
}
