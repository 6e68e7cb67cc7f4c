/*
 * Supplies lazy-list item content for portrait song rows: each index picks a song from items and
 * renders a PlaylistSongRow with remembered tap and more actions, 16 dp horizontal padding and the
 * given content color.
 */
package com.example.LyricBox

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PortraitSongItem(
    private val items: List<AudioFile>,
    private val onSongClick: (AudioFile) -> Unit,
    private val onSongMoreClick: (AudioFile) -> Unit,
    private val contentColor: Color
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val file = items[index]
        val click = remember(onSongClick, file) { PortraitSongClickAction(onSongClick, file) }
        val moreClick = remember(onSongMoreClick, file) { PortraitSongMoreClickAction(onSongMoreClick, file) }
        PlaylistSongRow(
            file,
            click,
            moreClick,
            Modifier.padding(horizontal = 16.dp),
            contentColor
        )
    }
}
