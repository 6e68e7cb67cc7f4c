package com.example.LyricBox

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import java.io.File

/**
 * Client of [MusicPlaybackService] over a media3 [MediaController]. Every readable property is Compose
 * state, so screens recompose when the session reports a change. Calls made before the controller is
 * connected wait and run once it is.
 */
class MusicPlaybackController(context: Context) {
    private val appContext = context.applicationContext
    private var controllerFuture: ListenableFuture<MediaController>? = null
    private var controller: MediaController? = null
    private val pendingActions = mutableListOf<(MediaController) -> Unit>()
    // Full AudioFile rows by path, as handed to playQueue; items restored from the session fall back
    // to what their metadata holds.
    private val knownFiles = HashMap<String, AudioFile>()

    var currentAudioPath by mutableStateOf<String?>(null)
        private set
    var currentMediaStoreId by mutableLongStateOf(-1L)
        private set
    var currentTitle by mutableStateOf("")
        private set
    var currentArtist by mutableStateOf("")
        private set
    var currentCoverCachePath by mutableStateOf<String?>(null)
        private set
    var currentArtworkData by mutableStateOf<ByteArray?>(null)
        private set
    var currentPlaybackUriPath by mutableStateOf<String?>(null)
        private set
    var currentIndex by mutableIntStateOf(-1)
        private set
    var mediaCount by mutableIntStateOf(0)
        private set
    var queue by mutableStateOf<List<AudioFile>>(emptyList())
        private set
    var positionMs by mutableLongStateOf(0L)
        private set
    var durationMs by mutableLongStateOf(0L)
        private set
    /** elapsedRealtime at which the sleep timer fires, 0 when none runs. */
    var sleepTimerEndElapsedMs by mutableLongStateOf(0L)
        private set
    var sleepTimerFinishCurrentSong by mutableStateOf(false)
        private set
    /** The timer has fired and playback stops when the current song ends. */
    var sleepTimerWaitingSongEnd by mutableStateOf(false)
        private set
    private var playingState by mutableStateOf(false)
    private var connectedState by mutableStateOf(false)

    // While another player (LAN separated playback) plays this song, its position is reported here.
    private var externalSyncActive = false
    private var externalPositionMs = 0L
    private var externalPlaying = false
    private var externalSyncAtMs = 0L

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            syncState()
        }
    }

    private val controllerListener = object : MediaController.Listener {
        override fun onExtrasChanged(controller: MediaController, extras: Bundle) {
            syncSleepTimer(extras)
        }

        override fun onDisconnected(controller: MediaController) {
            this@MusicPlaybackController.controller = null
            controllerFuture = null
            connectedState = false
            playingState = false
        }
    }

    fun connect() {
        if (controllerFuture != null) return
        val token = SessionToken(appContext, ComponentName(appContext, MusicPlaybackService::class.java))
        val future = MediaController.Builder(appContext, token)
            .setListener(controllerListener)
            .buildAsync()
        controllerFuture = future
        future.addListener({
            if (controllerFuture !== future) return@addListener
            val connected = runCatching { future.get() }.getOrNull() ?: run {
                controllerFuture = null
                return@addListener
            }
            controller = connected
            connected.addListener(listener)
            connectedState = true
            syncState()
            syncSleepTimer(connected.sessionExtras)
            val actions = pendingActions.toList()
            pendingActions.clear()
            actions.forEach { it(connected) }
        }, ContextCompat.getMainExecutor(appContext))
    }

    fun release() {
        controller?.removeListener(listener)
        controllerFuture?.let { MediaController.releaseFuture(it) }
        controllerFuture = null
        controller = null
        connectedState = false
        pendingActions.clear()
    }

    fun isReady(): Boolean = connectedState && controller?.isConnected == true

    fun isPlaying(): Boolean = if (externalSyncActive) externalPlaying else playingState

    fun play() {
        endExternalSync()
        withController { it.play() }
    }

    fun pause() {
        withController { it.pause() }
    }

    fun seekTo(positionMs: Long) {
        endExternalSync()
        withController {
            it.seekTo(positionMs.coerceAtLeast(0L))
            this.positionMs = positionMs.coerceAtLeast(0L)
        }
    }

    fun skipToNext() {
        endExternalSync()
        withController { if (it.hasNextMediaItem()) it.seekToNextMediaItem() }
    }

    /** Back to the start of the song after its first 3 s, else to the previous song. */
    fun skipToPrevious() {
        endExternalSync()
        withController { it.seekToPrevious() }
    }

    fun refreshProgress() {
        positionMs = realtimePositionMs()
        durationMs = realtimeDurationMs()
    }

    fun realtimePositionMs(): Long {
        if (externalSyncActive) {
            val elapsed = if (externalPlaying) SystemClock.elapsedRealtime() - externalSyncAtMs else 0L
            return externalPositionMs + elapsed
        }
        return controller?.takeIf { it.isConnected }?.currentPosition?.coerceAtLeast(0L) ?: positionMs
    }

    fun realtimeDurationMs(): Long {
        val duration = controller?.takeIf { it.isConnected }?.duration ?: C.TIME_UNSET
        if (duration != C.TIME_UNSET && duration > 0L) return duration
        return queue.getOrNull(currentIndex)?.duration ?: 0L
    }

    /** Plays [files] as the queue from the song at [startPath] (the first one when it is not in the list). */
    fun playQueue(files: List<AudioFile>, startPath: String) {
        if (files.isEmpty()) return
        endExternalSync()
        val startIndex = files.indexOfFirst { it.path == startPath }.coerceAtLeast(0)
        files.forEach { knownFiles[it.path] = it }
        queue = files
        withController {
            it.setMediaItems(files.map(::buildMediaItem), startIndex, 0L)
            it.prepare()
            it.play()
        }
    }

    fun playShuffled(files: List<AudioFile>) {
        val shuffled = files.shuffled()
        playQueue(shuffled, shuffled.firstOrNull()?.path ?: return)
    }

    fun playAt(index: Int) {
        endExternalSync()
        withController {
            if (index in 0 until it.mediaItemCount) {
                it.seekToDefaultPosition(index)
                it.prepare()
                it.play()
            }
        }
    }

    fun removeFromQueue(path: String) {
        withController {
            val index = (0 until it.mediaItemCount).firstOrNull { i -> it.getMediaItemAt(i).mediaId == path }
            if (index != null) it.removeMediaItem(index)
        }
    }

    fun moveQueueItem(from: Int, to: Int) {
        withController {
            if (from != to && from in 0 until it.mediaItemCount && to in 0 until it.mediaItemCount) {
                it.moveMediaItem(from, to)
            }
        }
    }

    /** Puts [audio] right after the current song; false when it is the current song. */
    fun playNext(audio: AudioFile): Boolean {
        if (audio.path == currentAudioPath) return false
        knownFiles[audio.path] = audio
        withController {
            if (it.mediaItemCount == 0) {
                it.setMediaItem(buildMediaItem(audio))
                it.prepare()
                it.play()
                return@withController
            }
            val existing = (0 until it.mediaItemCount).firstOrNull { i -> it.getMediaItemAt(i).mediaId == audio.path }
            if (existing != null) {
                val target = if (existing > it.currentMediaItemIndex) it.currentMediaItemIndex + 1 else it.currentMediaItemIndex
                it.moveMediaItem(existing, target)
            } else {
                it.addMediaItem(it.currentMediaItemIndex + 1, buildMediaItem(audio))
            }
        }
        return true
    }

    /** Loads the queue saved by the service when none is loaded, and plays it when [play] is set. */
    fun restoreLastQueue(play: Boolean) {
        endExternalSync()
        withController {
            it.sendCustomCommand(
                SessionCommand(MusicPlaybackService.COMMAND_RESTORE_QUEUE, Bundle.EMPTY),
                Bundle().apply { putBoolean(MusicPlaybackService.EXTRA_PLAY, play) }
            )
        }
    }

    fun startSleepTimer(minutes: Int, finishCurrentSong: Boolean) {
        withController {
            it.sendCustomCommand(
                SessionCommand(MusicPlaybackService.COMMAND_START_SLEEP_TIMER, Bundle.EMPTY),
                Bundle().apply {
                    putInt(MusicPlaybackService.EXTRA_MINUTES, minutes)
                    putBoolean(MusicPlaybackService.EXTRA_FINISH_CURRENT_SONG, finishCurrentSong)
                }
            )
        }
    }

    fun cancelSleepTimer() {
        withController {
            it.sendCustomCommand(SessionCommand(MusicPlaybackService.COMMAND_CANCEL_SLEEP_TIMER, Bundle.EMPTY), Bundle.EMPTY)
        }
    }

    /**
     * Swaps the media of the current song for [targetPath] (a companion track such as the
     * accompaniment), keeping its metadata and position. False when no song plays or the current one
     * is not [sourcePath].
     */
    fun switchCurrentAudioKeepingMetadata(sourcePath: String?, targetPath: String): Boolean {
        val current = controller?.takeIf { it.isConnected } ?: return false
        val item = current.currentMediaItem ?: return false
        if (sourcePath != null && sourcePath != item.mediaId && sourcePath != playbackUriPathOf(item)) return false
        if (playbackUriPathOf(item) == targetPath) return true
        val index = current.currentMediaItemIndex
        val position = current.currentPosition
        val replacement = item.buildUpon()
            .setUri(Uri.fromFile(File(targetPath)))
            .setRequestMetadata(
                MediaItem.RequestMetadata.Builder().setMediaUri(Uri.fromFile(File(targetPath))).build()
            )
            .build()
        current.replaceMediaItem(index, replacement)
        current.seekTo(index, position)
        currentPlaybackUriPath = targetPath
        return true
    }

    /** Pauses this player while another one plays the song, and reports that one's position. */
    fun beginExternalPlaybackSync(positionMs: Long, isPlaying: Boolean) {
        controller?.takeIf { it.isConnected }?.pause()
        externalSyncActive = true
        updateExternalPlaybackSync(positionMs, isPlaying)
    }

    fun updateExternalPlaybackSync(positionMs: Long, isPlaying: Boolean) {
        if (!externalSyncActive) return
        externalPositionMs = positionMs.coerceAtLeast(0L)
        externalPlaying = isPlaying
        externalSyncAtMs = SystemClock.elapsedRealtime()
        this.positionMs = externalPositionMs
    }

    private fun endExternalSync() {
        externalSyncActive = false
    }

    private fun withController(action: (MediaController) -> Unit) {
        val current = controller
        if (current != null && current.isConnected) {
            action(current)
        } else {
            pendingActions += action
            connect()
        }
    }

    private fun syncState() {
        val current = controller ?: return
        val items = (0 until current.mediaItemCount).map { current.getMediaItemAt(it) }
        val files = items.map { item -> knownFiles[item.mediaId] ?: audioFileOf(item) }
        if (files != queue) queue = files
        mediaCount = items.size
        currentIndex = if (items.isEmpty()) -1 else current.currentMediaItemIndex
        playingState = current.isPlaying
        val item = current.currentMediaItem
        val file = item?.let { knownFiles[it.mediaId] }
        val metadata = current.mediaMetadata
        currentAudioPath = item?.mediaId?.takeIf { it.isNotEmpty() }
        currentPlaybackUriPath = item?.let(::playbackUriPathOf)
        // The item's own title: the session's may be the lyric line (car Bluetooth lyric).
        currentTitle = (item?.mediaMetadata?.title ?: metadata.title)?.toString() ?: file?.getDisplayTitle().orEmpty()
        currentArtist = metadata.artist?.toString() ?: file?.artist.orEmpty()
        currentMediaStoreId = file?.mediaStoreId ?: metadata.extras?.getLong(KEY_MEDIA_STORE_ID, -1L) ?: -1L
        currentCoverCachePath = file?.coverCachePath ?: metadata.extras?.getString(KEY_COVER_CACHE_PATH)
        currentArtworkData = metadata.artworkData
        refreshProgress()
    }

    private fun syncSleepTimer(extras: Bundle) {
        sleepTimerEndElapsedMs = extras.getLong(MusicPlaybackService.EXTRA_SLEEP_TIMER_END, 0L)
        sleepTimerFinishCurrentSong = extras.getBoolean(MusicPlaybackService.EXTRA_FINISH_CURRENT_SONG, false)
        sleepTimerWaitingSongEnd = extras.getBoolean(MusicPlaybackService.EXTRA_WAITING_SONG_END, false)
    }

    companion object {
        internal const val KEY_MEDIA_STORE_ID = "media_store_id"
        internal const val KEY_COVER_CACHE_PATH = "cover_cache_path"
        internal const val KEY_ALBUM = "album"
        internal const val KEY_DURATION_MS = "duration_ms"

        /** The session item for [audio]: the path is its id and, as a file URI, its media. */
        internal fun buildMediaItem(audio: AudioFile): MediaItem {
            val uri = Uri.fromFile(File(audio.path))
            return MediaItem.Builder()
                .setMediaId(audio.path)
                .setUri(uri)
                .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(uri).build())
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(audio.getDisplayTitle())
                        .setArtist(audio.artist)
                        .setAlbumTitle(audio.album)
                        .setDurationMs(audio.duration.takeIf { it > 0L })
                        .setExtras(Bundle().apply {
                            putLong(KEY_MEDIA_STORE_ID, audio.mediaStoreId)
                            putString(KEY_COVER_CACHE_PATH, audio.coverCachePath)
                            putString(KEY_ALBUM, audio.album)
                            putLong(KEY_DURATION_MS, audio.duration)
                        })
                        .build()
                )
                .build()
        }

        internal fun audioFileOf(item: MediaItem): AudioFile {
            val metadata = item.mediaMetadata
            val extras = metadata.extras
            val file = File(item.mediaId)
            return AudioFile(
                path = item.mediaId,
                title = metadata.title?.toString().orEmpty(),
                artist = metadata.artist?.toString().orEmpty(),
                album = metadata.albumTitle?.toString() ?: extras?.getString(KEY_ALBUM).orEmpty(),
                duration = metadata.durationMs ?: extras?.getLong(KEY_DURATION_MS, 0L) ?: 0L,
                fileSize = file.length(),
                lastModified = file.lastModified(),
                coverCachePath = extras?.getString(KEY_COVER_CACHE_PATH),
                mediaStoreId = extras?.getLong(KEY_MEDIA_STORE_ID, -1L) ?: -1L
            )
        }

        internal fun playbackUriPathOf(item: MediaItem): String? =
            item.localConfiguration?.uri?.path ?: item.requestMetadata.mediaUri?.path ?: item.mediaId.takeIf { it.isNotEmpty() }
    }
}
