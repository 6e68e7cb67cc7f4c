package com.example.LyricBox

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.example.LyricBox.audio.LanSeparationConnectionState
import com.example.LyricBox.audio.LanSeparationSettings
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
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
import org.robolectric.annotation.Config
import stub.lanseparation.LanSeparationServer

/*
 * LAN vocal separation against the stand-in server (stubs/lan-separation) on 127.0.0.1. One class per
 * job: each class runs in its own JVM, so the connection state and the players start fresh.
 */

/** The library over its song folder, and the stand-in server with the pairing code 2468. */
abstract class LanSeparationTestBase {
    protected val h = LibraryScreenHarness()
    protected val server: LanSeparationServer = LanSeparationServer.start(0, "2468")

    @Before
    fun setUp() = h.setUp()

    @After
    fun tearDown() {
        h.tearDown()
        server.close()
    }
}

@RunWith(RobolectricTestRunner::class)
class LanSeparationTest : LanSeparationTestBase() {

    /** Types [text] into the text field labelled [label]. */
    private fun type(label: String, text: String) {
        var node = h.node(label)
        while (node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent!!
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        h.idle()
    }

    private fun waitForCheck(available: Boolean) =
        h.waitUntil("the health check") { !LanSeparationConnectionState.isChecking && LanSeparationConnectionState.isAvailable == available }

    @Test
    fun theAddressAndPairingCodeSavedOnTheDeveloperPageMakeTheServerAvailable() {
        h.start()
        Robolectric.buildActivity(DeveloperTestActivity::class.java).setup()
        h.idle()

        // The library's AppSettings listener checks the server once the address is saved.
        type("服务地址", server.baseUrl() + "/")
        type("配对码", " 2468 ")
        h.tap("Save")
        waitForCheck(available = true)
        assertEquals(server.baseUrl(), LanSeparationSettings.load(h.app)!!.baseUrl)

        // A server without a model, or on API 1, cannot separate.
        server.modelPresent = false
        LanSeparationConnectionState.refresh(h.app)
        waitForCheck(available = false)
        server.modelPresent = true
        LanSeparationConnectionState.refresh(h.app)
        waitForCheck(available = true)
        server.apiVersion = 1
        LanSeparationConnectionState.refresh(h.app)
        waitForCheck(available = false)
        server.apiVersion = 2
        LanSeparationConnectionState.refresh(h.app)
        waitForCheck(available = true)

        // A wrong pairing code is refused by the server.
        type("配对码", "1111")
        h.tap("Save")
        waitForCheck(available = false)

        // An address without a scheme is refused and the saved one stays.
        type("服务地址", "127.0.0.1:1")
        h.tap("Save")
        assertEquals(server.baseUrl(), LanSeparationSettings.load(h.app)!!.baseUrl)

        h.tap("清空")
        assertNull(LanSeparationSettings.load(h.app))
        waitForCheck(available = false)
    }

}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FloatAudioTrackShadow::class])
class LanSeparatedPlaybackTest : LanSeparationTestBase() {
    /** A 44.1 kHz stereo WAV whose left channel is 0.3 and right 0.1: centre 0.2, sides ±0.1. */
    private fun stereoSong(name: String, seconds: Int): File {
        val frames = 44_100 * seconds
        val data = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + frames * 4).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(2)
            .putInt(44_100).putInt(44_100 * 4).putShort(4).putShort(16).put("data".toByteArray()).putInt(frames * 4)
        repeat(frames) { data.putShort((0.3 * 32767).toInt().toShort()).putShort((0.1 * 32767).toInt().toShort()) }
        return File(h.folder, name).apply { writeBytes(data.array()) }
    }

    private fun assertLastFrame(left: Float, right: Float) {
        val (l, r) = FloatAudioTrackShadow.lastFrame
        assertEquals(left, l, 0.002f)
        assertEquals(right, r, 0.002f)
    }

    private fun writeFrames(frames: Long) {
        val target = FloatAudioTrackShadow.totalFrames + frames
        FloatAudioTrackShadow.frameBudget = target
        h.waitUntil("separated audio") { FloatAudioTrackShadow.totalFrames == target }
    }

    @Test
    fun theKaraokeButtonPlaysTheSeparatedStemsWithTheChosenMixSeeksAndReturnsToTheOriginal() {
        val song = stereoSong("duet.wav", 12)
        File(h.folder, "duet.lrc").writeText("[00:00.00]Opening line\n[00:08.00]Later line")
        LanSeparationSettings.save(h.app, server.baseUrl(), "2468")
        val intent = LyricPreviewActivity.createIntent(h.app, song.path, emptyList(), "Duet", "Ann", sourceAudioPath = song.path)
        endInfiniteFrameLoops() // the preview's lyric list animates without end while it plays
        val preview = Robolectric.buildActivity(LyricPreviewActivity::class.java, intent).setup().get()
        try {
            // A fresh preview plays at once: paused and back at the start first.
            h.waitUntil("the lyrics") { "Opening line" in windowTexts() }
            h.tap("Pause")
            h.tap("Opening line")
            h.waitUntil("the karaoke button") { "0:12" in windowTexts() && LanSeparationConnectionState.isAvailable }
            h.tap("Vocal and accompaniment mix")
            h.waitUntil("the mix dialog") { "Vocals only" in windowTexts() }

            // Accompaniment only at first: what is left of each channel once the centre is taken out.
            writeFrames(44_100)
            assertLastFrame(0.1f, -0.1f)
            h.waitUntil("the separated playback") { preview.mdxPlayback != null && preview.companionModeEnabled }
            h.tap("Vocals only")
            writeFrames(44_100)
            assertLastFrame(0.2f, 0.2f)
            h.tap("Close")

            // A seek separates again from the new place.
            h.tap("Later line")
            writeFrames(22_050)
            assertLastFrame(0.2f, 0.2f)
            h.waitUntil("the seek") { "0:08" in windowTexts() }

            // Turning it off puts the song's own player back where separated playback was.
            h.tap("Vocal and accompaniment mix")
            h.tap("Turn off")
            h.waitUntil("the original") { preview.mdxPlayback == null && "Turn off" !in windowTexts() }
            assertFalse(preview.companionModeEnabled)
            assertTrue("0:08" in windowTexts())
        } finally {
            preview.finish()
        }
    }

}

@RunWith(RobolectricTestRunner::class)
class CompanionTrackTest : LanSeparationTestBase() {
    @Test
    fun theMiniPlayerSwitchesToTheAccompanimentAndBackKeepingThePosition() {
        val song = h.song("a.mp3", "TITLE" to "Alpha Song", "LYRICS" to "[00:00.00]First words here")
        val accompaniment = writeSilentMp3(File(h.folder, ".sing/a.mp3").apply { parentFile!!.mkdirs() })
        val activity = h.start()
        h.waitUntil("the row") { "Alpha Song" in windowTexts() }
        h.tap("Alpha Song")
        val playback = activity.playbackController
        h.waitUntil("the mini player") { playback.currentAudioPath == song.path && windowTexts().count { it == "Alpha Song" } > 1 }
        playback.pause()
        playback.seekTo(600)
        // A play still on its way may come after the pause, or the song may end first: then pause and seek again.
        h.waitUntil("0.6 s") {
            val there = !playback.isPlaying() && playback.realtimePositionMs() in 550L..700L
            if (!there) playback.pause().also { playback.seekTo(600) }
            there
        }
        h.drag(activity, "Alpha Song", dy = -400f, occurrence = -1)
        h.waitUntil("the inline preview's karaoke button") {
            windowSemanticsNodes().any { "Vocal and accompaniment mix" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }
        }

        // The shared player's position follows once the session has done the switch.
        h.tap("Vocal and accompaniment mix")
        h.waitUntil("the accompaniment at 0.6 s") {
            playback.currentPlaybackUriPath == accompaniment.path && playback.realtimePositionMs() in 550L..700L
        }
        assertEquals(song.path, playback.currentAudioPath)

        h.tap("Vocal and accompaniment mix")
        h.waitUntil("the song at 0.6 s") { playback.currentPlaybackUriPath == song.path && playback.realtimePositionMs() in 550L..700L }
    }
}
