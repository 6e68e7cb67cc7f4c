/*
 * Loads the lyric preview for one audio path and writes it into Compose states shared with the
 * caller. After a short wait, it loads the payload and companion path on the IO dispatcher, then
 * builds the preview lines on the Default dispatcher. After each step it checks again that the
 * shared controller is still on the same path, and returns without publishing if not. The two Ref
 * holders let the caller and this load share which path was last published and which load is still
 * pending.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the lyric preview for [resolvedNowPath] and publishes it to the preview states,
 * bailing out whenever the controller has moved on to another track in the meantime.
 */
internal suspend fun loadPreviewLyrics(
    activity: LyricPreviewActivity,
    resolvedNowPath: String,
    resolvedNowMediaStoreId: Long,
    previewMediaStoreIdState: MutableLongState,
    previewTitleState: MutableState<String>,
    previewArtistState: MutableState<String>,
    previewCreatorsState: MutableState<List<String>>,
    previewParsedLyricLinesState: MutableState<List<LyricLine>>,
    previewDesktopPureTextLinesState: MutableState<List<PlainTextLyricLine>>,
    previewLyricLinesState: MutableState<List<NewPreviewLyricLine>>,
    previewLyricsLoadingState: MutableState<Boolean>,
    companionAudioPathState: MutableState<String?>,
    lastResolvedPath: Ref.ObjectRef<String?>,
    pendingLyricsLoadPath: Ref.ObjectRef<String?>
) {
    try {
        // Waits 160 ms before any I/O; the check below then drops this load if the controller has
        // already moved to another path.
        delay(160L)
        val controllerBefore = activity.sharedPlaybackController
        if (controllerBefore?.currentAudioPath != resolvedNowPath) {
            return@loadPreviewLyrics
        }
        // The payload may be null, so every field read from it later goes through a safe call.
        val payload = withContext(Dispatchers.IO) {
            loadPlayerLyricPreviewPayload(activity, resolvedNowPath, resolvedNowMediaStoreId)
        }
        val controllerAfterPayload = activity.sharedPlaybackController
        // The same guard follows every suspending step, because the track can change while the
        // coroutine is suspended.
        if (controllerAfterPayload?.currentAudioPath != resolvedNowPath) {
            return@loadPreviewLyrics
        }
        val resolvedCompanionPath = withContext(Dispatchers.IO) {
            loadCompanionAudioPath(activity, resolvedNowPath)
        }
        val controllerAfterCompanion = activity.sharedPlaybackController
        if (controllerAfterCompanion?.currentAudioPath != resolvedNowPath) {
            return@loadPreviewLyrics
        }
        // Building the lines is CPU work, so it runs on Default rather than IO.
        val newLines = withContext(Dispatchers.Default) {
            rebuildPreviewLines(payload)
        }
        val controllerAfterNewLines = activity.sharedPlaybackController
        if (controllerAfterNewLines?.currentAudioPath != resolvedNowPath) {
            return@loadPreviewLyrics
        }
        val controller = controllerAfterCompanion
        previewMediaStoreIdState.longValue = controller.currentMediaStoreId
        previewTitleState.value = controller.currentTitle
            .ifBlank { File(resolvedNowPath).nameWithoutExtension }
        previewArtistState.value = controller.currentArtist
            .ifBlank { "未知艺术家" }
        // A null payload publishes empty lists, not stale ones.
        previewCreatorsState.value = payload?.creators.orEmpty()
        previewParsedLyricLinesState.value = payload?.parsedLines.orEmpty()
        previewDesktopPureTextLinesState.value = payload?.desktopPureTextLines.orEmpty()
        previewLyricLinesState.value = newLines
        previewLyricsLoadingState.value = false
        companionAudioPathState.value = resolvedCompanionPath
        activity.currentPlaybackPosition = controller.realtimePositionMs()
        activity.playbackCompleted = false
        // Recorded only after every state has been published.
        lastResolvedPath.element = resolvedNowPath
    } catch (error: CancellationException) {
        // Rethrown so the generic catch below cannot swallow cancellation.
        throw error
    } catch (error: Exception) {
    } finally {
        // Only the load that is still pending for this path may clear the loading flag.
        if (pendingLyricsLoadPath.element == resolvedNowPath) {
            pendingLyricsLoadPath.element = null
            val controllerFinal = activity.sharedPlaybackController
            // If the controller has moved on, the flag is left as it is for the newer track's
            // load.
            if (controllerFinal != null && controllerFinal.currentAudioPath == resolvedNowPath) {
                previewLyricsLoadingState.value = false
            }
        }
    }
}
