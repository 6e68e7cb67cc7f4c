package com.example.LyricBox

import android.content.Context
import android.util.Base64
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.lyrics.api.AppleMusicApi
import com.example.LyricBox.lyrics.api.extractNeteaseSongIdFrom163Key
import com.example.LyricBox.lyrics.models.SongInfo
import com.example.LyricBox.lyrics.models.Source
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import lyricsources.LyricSourceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The lyric sources' client against the stand-in server (stubs/lyric-sources) over the test catalogue. */
@RunWith(RobolectricTestRunner::class)
class LyricSourcesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LyricSourceServer

    @Before
    fun setUp() {
        server = startLyricSourceServer(app)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun searchDetailAndLyricsOfASourceGoThroughTheService() = runBlocking {
        val service = LyricsService(app)
        val found = service.searchFromSource("paper mira", Source.QM)
        assertEquals(listOf("q101"), found.map { it.id })
        val song = found.single()
        assertEquals(SongInfo(Source.QM, "q101", "Paper Lantern", listOf("Mira Sol", "Ode"), "Harbour Lights", duration = 185_000), song)

        val detail = service.getMusicDetail(song)!!
        assertEquals("2021" to "Pop", detail.year to detail.genre)
        assertEquals("fake-jpeg", java.net.URL(detail.coverUrl).readText())
        assertNull(service.getMusicDetail(song.copy(id = "nope")))

        val lyrics = service.getLyricsFromSource(song).lyrics!!
        assertEquals(listOf("Light ", "the ", "way"), lyrics.orig[0].words.map { it.text })
        assertEquals(listOf(1000L, 1500L, 1800L), lyrics.orig[0].words.map { it.start })
        assertEquals("照亮道路", lyrics.ts[0].words.joinToString("") { it.text })
        // The SODA form ([line ms,duration]<offset,duration,0>word) parses to the same times.
        val soda = service.getLyricsFromSource(SongInfo(Source.SODA, "s9")).lyrics!!
        assertEquals(listOf(1000L, 1500L, 1800L), soda.orig[0].words.map { it.start })
        // A song the source lacks gives no lyrics and the error.
        val missing = service.getLyricsFromSource(SongInfo(Source.KG, "none"))
        assertNull(missing.lyrics)
        assertEquals("HTTP 404", missing.errorMessage)
    }

    @Test
    fun itunesLyricsNeedTheToken() = runBlocking {
        val ttml = AppleMusicApi(app).getTtmlLyrics("1500", "cn").getOrThrow()
        assertTrue(getSongLyrics("1500", "cn", "wrong", "", "ttml", "").exceptionOrNull()!!.message!!.contains("401"))
        assertEquals("Light way", LyricsService.ttmlToLyrics(ttml).orig.single().words.joinToString("") { it.text })
    }

    @Test
    fun the163KeyCommentGivesTheSongId() {
        fun comment(json: String): String {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("#14ljk_!\\]&0U<'(".toByteArray(), "AES"))
            return "163 key(Don't modify):" + Base64.encodeToString(cipher.doFinal("music:$json".toByteArray()), Base64.NO_WRAP)
        }
        assertEquals("1863", extractNeteaseSongIdFrom163Key(comment("""{"musicId":1863,"musicName":"x"}""")))
        assertEquals("42", extractNeteaseSongIdFrom163Key(comment("""{"id":"42"}""")))
        assertNull(extractNeteaseSongIdFrom163Key(comment("""{"musicId":0}""")))
        assertNull(extractNeteaseSongIdFrom163Key("163 key(Don't modify):not base64 ciphertext"))
        assertNull(extractNeteaseSongIdFrom163Key("an ordinary comment"))
    }
}

/** Starts the stand-in lyric sources over src/test/resources/lyric-sources and points the app's setting at it. */
fun startLyricSourceServer(context: Context): LyricSourceServer {
    val catalogue = File(LyricSourcesTest::class.java.getResource("/lyric-sources")!!.toURI())
    val server = LyricSourceServer(0, catalogue)
    context.getSharedPreferences(LyricsService.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(LyricsService.KEY_LYRIC_SOURCES_BASE_URL, server.baseUrl()).commit()
    // The hub source asks its own setting's host: the same loopback server (it has no hub there).
    context.getSharedPreferences("ttml_hub", Context.MODE_PRIVATE).edit()
        .putString("hub_base_url", server.baseUrl() + "hub/").commit()
    return server
}
