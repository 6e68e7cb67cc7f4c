package com.example.LyricBox

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class MusicPlaybackTest {
    private val app = RuntimeEnvironment.getApplication()
    private var service: ServiceController<MusicPlaybackService>? = null
    private var controller: MusicPlaybackController? = null

    /** Starts the service as Android would and routes the controller's bind to it. */
    private fun connect(): MusicPlaybackController {
        val started = Robolectric.buildService(MusicPlaybackService::class.java).create()
        service = started
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE)
            .setClassName(app.packageName, MusicPlaybackService::class.java.name)
        val binder = started.get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, MusicPlaybackService::class.java), binder
        )
        return MusicPlaybackController(app).also { controller = it; it.connect() }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    /** A short silent 16-bit mono WAV. */
    private fun wav(name: String, millis: Int = 1000): AudioFile {
        val rate = 8000
        val data = rate * millis / 1000 * 2
        val file = File(app.filesDir, "$name.wav")
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
        }.array()
        file.writeBytes(header + ByteArray(data))
        return AudioFile(path = file.path, title = name, artist = "Artist", album = "", duration = millis.toLong(), fileSize = file.length())
    }

    @After
    fun tearDown() {
        controller?.release()
        service?.destroy()
    }

    @Test
    fun playQueuePlaysTheListThroughTheSession() {
        val songs = listOf(wav("one"), wav("two"), wav("three"))
        val playback = connect()
        playback.playQueue(songs, songs[1].path)
        waitUntil { playback.isReady() && playback.currentAudioPath == songs[1].path }
        assertEquals(3, playback.mediaCount)
        assertEquals(1, playback.currentIndex)
        assertEquals("two", playback.currentTitle)
        val player = service!!.get().let { s -> s.sessions.single().player }
        waitUntil { player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_ENDED }
        assertTrue(player.playWhenReady)
        assertEquals(songs.map { it.path }, playback.queue.map { it.path })
    }
}
