package com.example.LyricBox

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSessionService
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Runs MusicPlaybackService as Android would (Robolectric's service controller) and a controller bound to it. */
class PlaybackTestHarness(private val app: Application) {
    var service: ServiceController<MusicPlaybackService>? = null
    var controller: MusicPlaybackController? = null
    val player get() = (service!!.get().sessions.single().player as ForwardingPlayer).wrappedPlayer as ExoPlayer

    /**
     * Creates the service and hands its binder to every MediaController that binds to it (Robolectric
     * does not start a service on bind). Screens that connect a MusicPlaybackController need this first.
     */
    fun startService(): MusicPlaybackService {
        val started = Robolectric.buildService(MusicPlaybackService::class.java).create()
        service = started
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE)
            .setClassName(app.packageName, MusicPlaybackService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, MusicPlaybackService::class.java), started.get().onBind(intent)
        )
        return started.get()
    }

    fun connect(): MusicPlaybackController {
        controller?.release()
        startService()
        val playback = MusicPlaybackController(app).also { controller = it; it.connect() }
        waitUntil { playback.isReady() }
        // Robolectric's AudioTrack takes audio faster than real time: songs repeat so none runs out mid-test.
        player.repeatMode = Player.REPEAT_MODE_ONE
        return playback
    }

    fun stop() {
        controller?.release()
        controller = null
        service?.destroy()
    }

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            Thread.sleep(2)
        }
    }

    /** A silent 16-bit mono WAV. */
    fun wav(name: String, millis: Int = 30_000): AudioFile {
        val data = 8 * millis * 2
        val file = File(app.filesDir, "$name.wav")
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(data)
        }.array()
        file.writeBytes(header + ByteArray(data))
        return AudioFile(path = file.path, title = name, artist = "Artist", album = "", duration = millis.toLong(), fileSize = file.length())
    }
}
