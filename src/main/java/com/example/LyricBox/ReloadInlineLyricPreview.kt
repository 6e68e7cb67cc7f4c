/*
 * Wraps reloadInlineLyricPreviewFromFile for the preview screen, passing every state holder
 * through unchanged and adding the fixed tag "previewScreen" and true as its last two arguments.
 */
package com.example.LyricBox

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun reloadInlineLyricPreview(
    controller: MusicPlaybackController,
    loadedPathState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    context: Context,
    linesState: MutableState<List<NewPreviewLyricLine>>,
    parsedLinesState: MutableState<List<LyricLine>>,
    desktopPureTextLinesState: MutableState<List<PlainTextLyricLine>>,
    creatorsState: MutableState<List<String>>,
    refreshTokenState: MutableIntState
) {
    // Suspends until the file-based reload finishes; nothing is caught here, so any exception from
    // the callee reaches the caller.
    reloadInlineLyricPreviewFromFile(
        controller,
        loadedPathState,
        loadingState,
        context,
        linesState,
        parsedLinesState,
        desktopPureTextLinesState,
        creatorsState,
        refreshTokenState,
        "previewScreen",
        true
    )
}
