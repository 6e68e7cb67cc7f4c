package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.TextureView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Settings of the music video mode (its legacy per-video delays). */
internal fun lyricPreviewMvPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("LyricPreviewMvSettings", Context.MODE_PRIVATE)

/** Key prefix, before the video's path, of a delay kept in the MV settings before delay files. */
internal const val LEGACY_MV_VIDEO_DELAY_PREFIX = "video_delay:"

/** The delay file of a music video: `<video name>.mvdelay` beside it, holding the delay in ms. */
private fun mvVideoDelayFile(videoPath: String): File = File(videoPath).let { File(it.parentFile, "${it.nameWithoutExtension}.mvdelay") }

/**
 * Keeps how far the video of [videoPath] runs behind the song ([delayMs], negative: ahead) beside the
 * video; false when the file could not be written.
 */
fun writeMvVideoDelayFile(videoPath: String, delayMs: Long): Boolean =
    runCatching { mvVideoDelayFile(videoPath).writeText(delayMs.toString()) }.isSuccess

/** The delay of the video of [videoPath]: its delay file, else a legacy delay in [mvPrefs], else 0. */
internal fun readMvVideoDelay(mvPrefs: SharedPreferences, videoPath: String): Long =
    runCatching { mvVideoDelayFile(videoPath).readText().trim().toLong() }.getOrNull()
        ?: mvPrefs.getLong(LEGACY_MV_VIDEO_DELAY_PREFIX + videoPath, 0L)

/**
 * Moves the delays kept in [mvPrefs] into the videos' delay files (where a video has none yet) and
 * drops them from the settings; [videoPath]'s own delay is about to be written, so it is only dropped.
 */
fun migrateLegacyMvVideoDelays(mvPrefs: SharedPreferences, videoPath: String) {
    val legacy = mvPrefs.all.filterKeys { it.startsWith(LEGACY_MV_VIDEO_DELAY_PREFIX) }
    if (legacy.isEmpty()) return
    val editor = mvPrefs.edit()
    legacy.forEach { (key, value) ->
        val path = key.removePrefix(LEGACY_MV_VIDEO_DELAY_PREFIX)
        val delay = (value as? Number)?.toLong()
        if (path != videoPath && delay != null && File(path).isFile && !mvVideoDelayFile(path).isFile) {
            if (!writeMvVideoDelayFile(path, delay)) return@forEach
        }
        editor.remove(key)
    }
    editor.apply()
}

/** Shows the MV mode's controls, or hides them when shown; shown controls hide by themselves after 3 s. */
internal fun landscapeMvToggleControls(controlsVisible: MutableState<Boolean>, controlsHideJob: MutableState<Job?>, scope: CoroutineScope) {
    controlsHideJob.value?.cancel()
    controlsHideJob.value = null
    controlsVisible.value = !controlsVisible.value
    if (controlsVisible.value) {
        val hide = LandscapeTemporaryControlsLambda(controlsVisible, controlsHideJob)
        controlsHideJob.value = scope.launch { hide(this) }
    }
}

/** One tap on the delay's minus or plus button moves it by this much. */
private const val MV_VIDEO_DELAY_STEP_MS = 100L

/** The music video's settings: how far the video runs behind the song, kept in its delay file on Save. */
@Composable
internal fun LyricPreviewMvSettingsDialog(videoPath: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val mvPrefs = remember { lyricPreviewMvPrefs(context) }
    val delayMs = remember(videoPath) { mutableLongStateOf(readMvVideoDelay(mvPrefs, videoPath)) }
    var delayText by remember(videoPath) { mutableStateOf(delayMs.longValue.toString()) }
    fun step(by: Long) {
        delayMs.longValue += by
        delayText = delayMs.longValue.toString()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.preview_mv_settings)) },
        text = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { step(-MV_VIDEO_DELAY_STEP_MS) }, content = ComposableSingletonsLyricPreviewActivity.mvDelayDecreaseIcon)
                OutlinedTextField(
                    value = delayText,
                    onValueChange = { text ->
                        delayText = text
                        text.trim().toLongOrNull()?.let { delayMs.longValue = it }
                    },
                    label = ComposableSingletonsLyricPreviewActivity.mvDelayInputLabel,
                    suffix = ComposableSingletonsLyricPreviewActivity.mvDelayUnitSuffix,
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = { step(MV_VIDEO_DELAY_STEP_MS) }, content = ComposableSingletonsLyricPreviewActivity.mvDelayIncreaseIcon)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    withContext(Dispatchers.IO) { writeLandscapeMvVideoDelay(mvPrefs, videoPath, delayMs) }
                    onDismiss()
                }
            }, content = ComposableSingletonsLyricPreviewActivity.saveText)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsLyricPreviewActivity.cancelText) },
    )
}

/** The video follows the song when they drift further apart than this. */
private const val MV_VIDEO_SYNC_TOLERANCE_MS = 300L

/** A muted player prepared on the music video at [path] (the landscape MV mode's and the portrait cover's). */
internal fun preparedMutedVideoPlayer(context: Context, path: String): ExoPlayer = ExoPlayer.Builder(context).build().apply {
    volume = 0f
    setMediaItem(MediaItem.fromUri(Uri.fromFile(File(path))))
    prepare()
}

/**
 * The music video mode of the landscape preview: the song's video (muted, [delayMs] behind the song)
 * fills the page with the sung [line] over it; a tap shows or hides the controls (play/pause, the
 * lyrics, the MV settings), which hide by themselves after 3 s.
 */
@Composable
internal fun LandscapeMvMode(
    videoPath: String,
    delayMs: Long,
    line: NewPreviewLyricLine?,
    playing: Boolean,
    positionProvider: () -> Long,
    onPlayPause: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val controlsVisible = remember { mutableStateOf(false) }
    val controlsHideJob = remember { mutableStateOf<Job?>(null) }
    var lyricsShown by remember { mutableStateOf(true) }
    val player = remember(videoPath) { preparedMutedVideoPlayer(context, videoPath) }
    DisposableEffect(player) { LandscapeMvPlayerDisposable(player) }
    LaunchedEffect(player, playing, delayMs) {
        player.playWhenReady = playing
        while (true) {
            val target = (positionProvider() - delayMs).coerceAtLeast(0L)
            if (kotlin.math.abs(player.currentPosition - target) > MV_VIDEO_SYNC_TOLERANCE_MS) player.seekTo(target)
            delay(500L)
        }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black)
            .pointerInput(Unit, LandscapeMvTapHandler(controlsVisible, controlsHideJob, scope)),
    ) {
        key(player) {
            AndroidView(factory = { TextureView(it).also(player::setVideoTextureView) }, modifier = Modifier.fillMaxSize())
        }
        if (lyricsShown && line != null && !line.isInterlude) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 48.dp, vertical = 32.dp),
            ) {
                Text(line.words.joinToString("") { it.text }, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                if (line.translation.isNotBlank()) Text(line.translation, color = Color.White.copy(alpha = 0.8f), fontSize = 18.sp, textAlign = TextAlign.Center)
            }
        }
        if (controlsVisible.value) {
            Row(modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) {
                IconButton(onClick = onPlayPause) {
                    Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, stringResource(R.string.preview_mv_play_pause), tint = Color.White)
                }
                IconButton(onClick = { lyricsShown = !lyricsShown }) {
                    Icon(Icons.Filled.Subtitles, stringResource(R.string.preview_mv_toggle_lyrics), tint = Color.White)
                }
                IconButton(onClick = onOpenSettings, content = ComposableSingletonsLyricPreviewActivity.mvSettingsIcon)
            }
        }
    }
}
