/*
 * Keeps four playback values in Compose snapshot state, so composables that read a property
 * recompose or redraw when it is set.
 */
package com.example.LyricBox

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Constructor arguments only seed the initial state; later changes go through the mutable
 * properties.
 */
internal class PreviewLyricPlaybackRenderState(
    currentLineIndex: Int,
    renderedCurrentLineIndex: Int,
    renderedCurrentTime: Long,
    isPlaying: Boolean
) {
    var currentLineIndex by mutableIntStateOf(currentLineIndex)
    var renderedCurrentLineIndex by mutableIntStateOf(renderedCurrentLineIndex)
    var renderedCurrentTime by mutableLongStateOf(renderedCurrentTime)
    var isPlaying by mutableStateOf(isPlaying)
}
