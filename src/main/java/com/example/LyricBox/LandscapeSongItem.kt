/*
 * Builds lazy-list item content for landscape song rows: each index picks a song from items and
 * draws a PlaylistSongRow with remembered tap and more actions and the given content color.
 */
package com.example.LyricBox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class LandscapeSongItem(
    private val items: List<AudioFile>,
    private val onSongClick: (AudioFile) -> Unit,
    private val onSongMoreClick: (AudioFile) -> Unit,
    private val contentColor: Color
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val file = items[index]
        val click = remember(onSongClick, file) { PortraitSongClickAction(onSongClick, file) }
        val moreClick = remember(onSongMoreClick, file) { LandscapeSongMoreClickAction(onSongMoreClick, file) }
        PlaylistSongRow(
            file,
            click,
            moreClick,
            contentColor = contentColor
        )
    }
}
