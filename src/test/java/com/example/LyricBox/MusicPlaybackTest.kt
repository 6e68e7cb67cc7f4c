/*
 * Robolectric tests of the playback controller, its queue, sleep timer, restore and shortcuts, and
 * of audio focus, the foreground notification and the DSD player. Every test goes through
 * PlaybackTestHarness. connect() returns the controller the test calls, player is the session
 * player whose state the asserts read, and wav() makes the test files. Commands reach the player
 * asynchronously, so each step is followed by waitUntil. harness.stop() runs in tearDown and in
 * the middle of the restore test, where a second connect() must find the earlier queue again.
 */
package com.example.LyricBox

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.os.Looper
import androidx.media3.common.Player
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class MusicPlaybackTest {
    private val app = RuntimeEnvironment.getApplication()
    private val harness = PlaybackTestHarness(app)
    /**
     * A getter, not a stored value, so a read after a reconnect goes to whatever the harness holds
     * then.
     */
    private val player get() = harness.player
    private fun connect() = harness.connect()
    private fun waitUntil(condition: () -> Boolean) = harness.waitUntil(condition)
    /**
     * Files last 30 s unless given a length; the sleep timer test relies on that length.
     */
    private fun wav(name: String, millis: Int = 30_000) = harness.wav(name, millis)

    /**
     * Media ids in queue order; the asserts compare them with file paths.
     */
    private fun paths(player: Player) = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).mediaId }

    @After
    fun tearDown() = harness.stop()

    @Test
    fun playQueuePlaysTheListThroughTheSessionAndSkips() {
        val songs = listOf(wav("one"), wav("two"), wav("three"))
        val playback = connect()
        playback.playQueue(songs, songs[1].path)
        waitUntil { playback.isReady() && playback.isPlaying() }
        assertEquals(songs[1].path, playback.currentAudioPath)
        // Three items, with the second (index 1) playing.
        assertEquals(listOf(3, 1), listOf(playback.mediaCount, playback.currentIndex))
        assertEquals("two", playback.currentTitle)
        assertEquals(songs[1].path, player.currentMediaItem!!.mediaId)
        assertEquals(Player.STATE_READY, player.playbackState)

        playback.skipToNext()
        waitUntil { playback.currentIndex == 2 }
        assertEquals(songs[2].path, player.currentMediaItem!!.mediaId)
        playback.skipToNext() // the last song: nothing after it
        playback.seekTo(0L) // within the first 3 s "previous" goes to the song before
        playback.skipToPrevious()
        waitUntil { playback.currentIndex == 1 }
        playback.pause()
        // Pausing clears playWhenReady on the player itself, not only the controller's own state.
        waitUntil { !player.playWhenReady && !playback.isPlaying() }
    }

    @Test
    fun queueMovesRemovesAndPlaysAtAnIndex() {
        val songs = listOf(wav("a"), wav("b"), wav("c"), wav("d"))
        val playback = connect()
        playback.playQueue(songs, songs[0].path)
        waitUntil { playback.mediaCount == 4 }
        // Worked example: [a, b, c, d] with a moved to index 2 gives [b, c, a, d]; removing d
        // leaves [b, c, a].
        playback.moveQueueItem(0, 2)
        playback.removeFromQueue(songs[3].path)
        waitUntil { paths(player) == listOf(songs[1].path, songs[2].path, songs[0].path) }
        assertEquals(paths(player), playback.queue.map { it.path })
        assertEquals(songs[0].path, playback.currentAudioPath)
        // a is current at index 2, so d goes in right after it, at the end.
        assertTrue(playback.playNext(songs[3]))
        // Index 0 is now b, not the original first song a.
        playback.playAt(0)
        waitUntil { playback.currentAudioPath == songs[1].path }
        assertEquals(listOf(songs[1], songs[2], songs[0], songs[3]).map { it.path }, paths(player))
    }

    @Test
    fun sleepTimerPausesNowOrAtTheEndOfTheSong() {
        val song = wav("x")
        val playback = connect()
        val looper = shadowOf(Looper.getMainLooper())
        playback.playQueue(listOf(song), song.path)
        waitUntil { playback.isPlaying() }
        // The 1 here matches a 60 s end: the idles below are sized around it.
        playback.startSleepTimer(1, finishCurrentSong = false)
        waitUntil { playback.sleepTimerEndElapsedMs > 0L }
        looper.idleFor(Duration.ofSeconds(30))
        playback.cancelSleepTimer()
        waitUntil { playback.sleepTimerEndElapsedMs == 0L }
        // 30 s plus 31 s passes the cancelled end, and the player is still meant to play.
        looper.idleFor(Duration.ofSeconds(31))
        assertTrue(player.playWhenReady)

        playback.startSleepTimer(1, finishCurrentSong = true)
        waitUntil { playback.sleepTimerEndElapsedMs > 0L }
        // With finishCurrentSong the 61 s mark only arms a wait; the pause comes when the 30 s
        // song ends.
        looper.idleFor(Duration.ofSeconds(61))
        waitUntil { !player.playWhenReady && !playback.sleepTimerWaitingSongEnd }
        // Paused near the end of the song, not at the 60 s mark.
        assertTrue(player.currentPosition > 29_000L)
        // The end-of-item pause flag is cleared again after it fires.
        assertFalse(player.pauseAtEndOfMediaItems)

        playback.play()
        playback.startSleepTimer(1, finishCurrentSong = false)
        waitUntil { playback.sleepTimerEndElapsedMs > 0L }
        looper.idleFor(Duration.ofSeconds(61))
        // Without finishCurrentSong, playback stops at the end time and the timer resets to 0.
        waitUntil { !player.playWhenReady && playback.sleepTimerEndElapsedMs == 0L }
    }

    @Test
    fun queueIsRestoredAfterARestartAndTheShortcutsPlay() {
        val songs = listOf(wav("r1"), wav("r2"), wav("r3"))
        var playback = connect()
        playback.playQueue(songs, songs[2].path)
        waitUntil { playback.isPlaying() }
        playback.seekTo(4_000L)
        playback.pause()
        waitUntil { !player.playWhenReady }
        // Read after the pause, so the restored position can be compared exactly.
        val pausedAt = player.currentPosition
        harness.stop()

        playback = connect()
        waitUntil { playback.isReady() && playback.mediaCount == 3 }
        assertEquals(songs[2].path, playback.currentAudioPath)
        assertEquals("r3", playback.currentTitle)
        // Same song, same position and still paused: the queue came back without auto-play.
        assertEquals(pausedAt, player.currentPosition)
        assertFalse(player.playWhenReady)
        assertTrue(handlePlaybackShortcut(ACTION_CONTINUE_PLAY, playback, emptyList()))
        waitUntil { playback.isPlaying() }

        // Random play with an empty library, and an action that isn't a shortcut, both return
        // false and do nothing.
        assertFalse(handlePlaybackShortcut(ACTION_RANDOM_PLAY, playback, emptyList()))
        assertFalse(handlePlaybackShortcut(Intent.ACTION_MAIN, playback, songs))
        // 3 + 5 (s4 to s8) = 8 songs; the five extra are 1 s long.
        val library = songs + (4..8).map { wav("s$it", 1_000) }
        assertTrue(handlePlaybackShortcut(ACTION_RANDOM_PLAY, playback, library))
        waitUntil { playback.mediaCount == 8 && playback.isPlaying() }
        // Compared as sets because the order is shuffled.
        assertEquals(library.map { it.path }.toSet(), paths(player).toSet())
    }

    @Test
    fun companionTrackKeepsTheSongAndExternalSyncReportsTheOtherPlayer() {
        val song = wav("vocal")
        val companion = wav("vocal.instrumental")
        val playback = connect()
        playback.playQueue(listOf(song), song.path)
        waitUntil { playback.isPlaying() }
        // Refused because the first path is not the one playing.
        assertFalse(playback.switchCurrentAudioKeepingMetadata("/not/playing.mp3", companion.path))
        playback.seekTo(5_000L)
        assertTrue(playback.switchCurrentAudioKeepingMetadata(song.path, companion.path))
        waitUntil { playback.currentPlaybackUriPath == companion.path && player.currentMediaItem?.localConfiguration?.uri?.path == companion.path }
        // The audio changed, but the path and title reported for the song stay those of "vocal".
        assertEquals(listOf(song.path, "vocal"), listOf(playback.currentAudioPath, playback.currentTitle))
        // The position carries over to the companion track instead of restarting.
        assertTrue(player.currentPosition >= 5_000L)

        // An external player takes over; the own player pauses, and position comes from the
        // reported 42 s.
        playback.beginExternalPlaybackSync(42_000L, isPlaying = false)
        waitUntil { !player.playWhenReady }
        assertEquals(42_000L, playback.realtimePositionMs())
        playback.updateExternalPlaybackSync(43_000L, isPlaying = true)
        // Playing state and position now follow the external reports.
        assertTrue(playback.isPlaying() && playback.realtimePositionMs() >= 43_000L)
        // Seeking hands control back to the own player, which is still paused, so the position
        // drops to about 1 s.
        playback.seekTo(1_000L) // the own player takes over again
        waitUntil { !playback.isPlaying() }
        assertTrue(playback.realtimePositionMs() < 42_000L)
    }

    @Test
    fun audioFocusFollowsTheSimultaneousPlaybackSetting() {
        val audioManager = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        val song = wav("focus")
        val playback = connect()
        playback.playQueue(listOf(song), song.path)
        waitUntil { playback.isPlaying() }
        // The first play asked for audio focus; its listener is kept so a loss can be sent by
        // hand.
        val request = audioManager.lastAudioFocusRequest
        assertNotNull(request)
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        waitUntil { !playback.isPlaying() }

        setSimultaneousPlaybackAllowed(app, true)
        playback.play()
        waitUntil { playback.isPlaying() }
        // The same request object means playing again, with simultaneous playback allowed, asked
        // for no new focus.
        assertSame(request, audioManager.lastAudioFocusRequest)
    }

    @Test
    fun notificationShowsTheSongOrTheLyricLineWhenEnabled() {
        val song = wav("tune")
        val playback = connect()
        // The service shadow records each notification the service put in the foreground.
        val shown = shadowOf(harness.service!!.get())
        fun extras() = shown.lastForegroundNotification?.extras
        playback.playQueue(listOf(song), song.path)
        waitUntil { extras()?.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "tune" }
        try {
            // Off by default: the rebuilt notification keeps the song's title.
            val before = shown.lastForegroundNotification
            PlaybackTickerState.update("first line", null)
            // Compared by identity, to wait for a rebuilt notification rather than an equal one.
            waitUntil { shown.lastForegroundNotification !== before }
            assertEquals("tune", extras()!!.getCharSequence(Notification.EXTRA_TITLE).toString())

            // Turning this preference on makes the lyric line the title and its translation the
            // text.
            app.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("notification_bar_lyric", true).commit()
            PlaybackTickerState.update("second line", "translation")
            waitUntil { extras()?.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "second line" }
            assertEquals("translation", extras()!!.getCharSequence(Notification.EXTRA_TEXT).toString())
        } finally {
            // The ticker state is shared, so it is cleared even when an assert fails, before other
            // tests run.
            PlaybackTickerState.clear()
        }
    }

    /** A DSF of [groups] block groups: the left channel all ones, the right all zeros. */
    private fun dsf(groups: Int): File {
        val block = 4096
        val data = ByteArray(groups * block * 2)
        // Each group is one block of the left channel, all 0x01, then one zeroed block of the
        // right.
        for (g in 0 until groups) data.fill(0x01, g * block * 2, g * block * 2 + block)
        // Every byte carries 8 one-bit samples, so per channel: groups × 4096 × 8, or 1,310,720
        // for 40 groups.
        val samples = groups * block * 8L
        // The three chunk sizes 28 + 52 + 12 add up to the 92-byte header, so the data starts at
        // offset 92. That offset is the 92L in the expected info.
        val header = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("DSD ".toByteArray()); putLong(28); putLong(92L + data.size); putLong(0)
            put("fmt ".toByteArray()); putLong(52); putInt(1); putInt(0); putInt(2); putInt(2)
            putInt(2_822_400); putInt(1); putLong(samples); putInt(block); putInt(0)
            put("data".toByteArray()); putLong(12L + data.size)
        }.array()
        return File(app.filesDir, "tone.dsf").apply { writeBytes(header + data) }
    }

    @Test
    fun dsfIsParsedAndPlayedThroughAudioTrack() {
        val file = dsf(groups = 40)
        val info = DsdAudioTrackPlayer.parse(file)!!
        // The data size is 40 × 4096 × 2 bytes, both channels' blocks for every group.
        assertEquals(DsdAudioTrackPlayer.DsfInfo(2, 2_822_400, 1, 92L, 40 * 4096 * 2L, 4096), info)
        // A WAV file is not a DSF, so parse returns null.
        assertNull(DsdAudioTrackPlayer.parse(File(wav("notdsd").path)))

        val written = mutableListOf<Pair<AudioFormat, ByteArray>>()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, format ->
            synchronized(written) { written += format to data.copyOf() }
        }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            val playback = connect()
            val audio = AudioFile(path = file.path, title = "tone", artist = "", album = "", duration = 0L, fileSize = file.length())
            playback.playQueue(listOf(audio), audio.path)
            // Waits for a write at the PCM rate this test expects from the converted DSD.
            waitUntil { synchronized(written) { written.any { it.first.sampleRate == 88_200 } } }
            assertEquals(info.durationMs, playback.realtimeDurationMs())
            val pcm = synchronized(written) { written.first { it.first.sampleRate == 88_200 }.second }
            val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            // 0x01 bytes are 1/8 ones: (1/8 * 2 - 1) of half scale; the right channel is all zeros.
            assertEquals(listOf(-12287, -16383), listOf(samples[0].toInt(), samples[1].toInt()))

            val states = mutableListOf<DsdPlaybackState>()
            val dsd = DsdAudioTrackPlayer(file.path, info) { synchronized(states) { states += it } }
            dsd.play()
            waitUntil { synchronized(states) { states.any { it.ended } } }
            dsd.release()
            // Once it ends, the last reported position equals the parsed duration.
            assertEquals(info.durationMs, synchronized(states) { states.last().positionMs })
        } finally {
            // The listener is static to ShadowAudioTrack, so it is removed even on failure.
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
        // DoP (for outputs that pass 24-bit PCM through): two DSD bytes per frame under an alternating marker.
        val dop = DsdAudioTrackPlayer.toDop(arrayOf(byteArrayOf(1, 2, 3, 4), byteArrayOf(5, 6, 7, 8)), 4)
        // Worked example: bytes 1,2 of the first channel become frame 2,1,0x05, and 5,6 of the
        // second become 6,5,0x05. Then 3,4 become 4,3,0xFA and 7,8 become 8,7,0xFA, so the marker
        // switches after each pair of frames.
        assertEquals(listOf(2, 1, 0x05, 6, 5, 0x05, 4, 3, 0xFA, 8, 7, 0xFA), dop.map { it.toInt() and 0xFF })
    }
}
