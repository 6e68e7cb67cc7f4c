/*
 * Runs the Playlists page's export and import helpers against a real PlaylistRepository. A
 * playlist holding one song whose file is missing is written as M3U8 into Robolectric's media
 * store downloads and read back. It is then imported into a library where one song has moved and
 * one is gone. Toast texts, playlist names and the song paths kept carry the checks, and a last
 * import lists one song twice.
 */
package com.example.LyricBox

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.mutableStateOf
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The Playlists page's export (.m3u8 to Download/LunaBeat) and M3U import, as its menu runs them. */
@RunWith(RobolectricTestRunner::class)
class PlaylistExportImportTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * exists = false leaves only the path, so export must skip the song. 61_000 ms becomes the
     * #EXTINF length 61.
     */
    private fun song(name: String, title: String, exists: Boolean = true): AudioFile {
        val file = File(app.filesDir, "Music/$name").apply { parentFile!!.mkdirs() }
        if (exists) writeSilentMp3(file)
        return AudioFile(path = file.path, title = title, artist = "Ann", album = "", duration = 61_000L, fileSize = 1L)
    }

    @Test
    fun exportSkipsAMissingFileAndReimportCountsTheSongNoLongerInTheLibrary() = runBlocking {
        val a = song("a.mp3", "Alpha")
        val b = song("b.mp3", "Beta")
        val gone = song("c.mp3", "Gone", exists = false)
        val repository = PlaylistRepository(app)
        // The slash becomes "_" in the exported file name.
        val id = repository.createPlaylist("Road / Trip")
        listOf(a, gone, b).forEach { repository.addAudioToPlaylist(id, it, "Favourites") }
        // The favourites list goes to the favourites file.
        repository.addAudioToPlaylist(FAVORITES_PLAYLIST_ID, b, "Favourites")
        assertEquals(listOf(b.path), LocalPlaylistStore.loadFavoritePaths(app))

        val showExportSheet = mutableStateOf(true)
        val target = repository.loadPlaylistSummaries("Favourites", 1).single { it.playlistId == id }
        // The library passed still holds gone, so it is skipped for its missing file and counted
        // in the toast.
        exportEmbeddedPlaylists(
            listOf(target), repository, "Favourites", listOf(a, b, gone), app, PlaylistExportFormat.M3U8,
            mutableStateOf(emptyList()), mutableStateOf(emptyList()), showExportSheet,
        )
        assertEquals("Playlist exported to Download/LunaBeat/Road _ Trip.m3u8; 1 songs skipped", ShadowToast.getTextOfLatestToast())
        assertEquals(false, showExportSheet.value)
        // Read back from the media store (Robolectric's), as another app would.
        val downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val rowId = app.contentResolver.query(downloads, arrayOf(MediaStore.Downloads._ID), "${MediaStore.Downloads.DISPLAY_NAME}=?", arrayOf("Road _ Trip.m3u8"), null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val content = app.contentResolver.openInputStream(ContentUris.withAppendedId(downloads, rowId))!!.use { it.readBytes().decodeToString() }
        // Only a and b appear, in the order added. Each follows a line with whole seconds and
        // "artist - title".
        assertEquals("#EXTM3U\n#EXTINF:61,Ann - Alpha\n${a.path}\n#EXTINF:61,Ann - Beta\n${b.path}\n", content)

        // Re-imported into a library that no longer holds Beta; Alpha is found by its file name.
        val moved = a.copy(path = File(app.filesDir, "Other/a.mp3").path)
        val exported = File(app.cacheDir, "Road.m3u8").apply { writeText(content) }
        val playlists = mutableStateOf<List<PlaylistSummary>>(emptyList())
        // `this` is runBlocking's CoroutineScope. The imported playlist takes its name from the
        // file name without the extension.
        importPlaylistsAndRefresh(
            repository, listOf(Uri.fromFile(exported)), listOf(moved), "Favourites", app, this, MusicLibraryPageViewModel(),
            "playlists", mutableStateOf(emptyList()), mutableStateOf(emptyList()), playlists, mutableStateOf(emptyMap()),
            mutableStateOf(false), mutableStateOf(PlaylistSortType.NAME),
        )
        assertEquals("Import finished: 1 songs matched, 1 not matched", ShadowToast.getTextOfLatestToast())
        // Sorted by name, so the new "Road" lands next to "Road / Trip".
        assertEquals(listOf("Favourites", "Five stars", "Road", "Road / Trip"), playlists.value.map { it.name })
        val imported = playlists.value.single { it.name == "Road" }
        // The entry points at the library's moved path, not the path written in the file.
        assertEquals(
            listOf(moved.path),
            repository.loadPlaylistDetail(imported.playlistId, emptyList(), "Favourites")!!.songRefs.map { it.audioPath },
        )
        // A song listed twice is matched once, and neither line counts as not matched.
        val twice = File(app.cacheDir, "Twice.m3u8").apply { writeText("${a.path}\n${a.path}\n") }
        val result = repository.importPlaylists(listOf(Uri.fromFile(twice)), listOf(a), "Favourites").single()
        assertEquals(1 to 0, result.matchedCount to result.unmatchedCount)
    }
}
