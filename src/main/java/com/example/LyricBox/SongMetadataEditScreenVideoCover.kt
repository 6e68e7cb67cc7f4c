/*
 * Looks up the video cover for a track's album and publishes its path and a presence flag to
 * Compose state.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lonx.audiotag.model.AudioTagData

suspend fun updateVideoCoverState(
    context: Context,
    audioPath: String,
    data: AudioTagData,
    videoCoverPath: MutableState<String?>,
    hasVideoCover: MutableState<Boolean>
) {
    val targetPath = getVideoCoverPath(context, audioPath, data.album)
    videoCoverPath.value = targetPath
    // The flag follows the path just set, so a null path means no video cover.
    hasVideoCover.value = videoCoverPath.value != null
}
