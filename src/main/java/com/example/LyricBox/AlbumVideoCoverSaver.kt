/*
 * Saves a picked video as an album's video cover and reports the outcome through dialogState. A
 * blank audio path or a failed save stops early with an error dialog. On success onSaved runs
 * first, then the dialog offers to delete the picked source video.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun saveAlbumVideoCover(
    audioPath: String?,
    albumName: String,
    context: Context,
    uri: Uri,
    onSaved: () -> Unit,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    // A null path becomes empty, so null and whitespace-only paths both take the early return
    // below.
    val trimmedPath = audioPath?.trim() ?: ""
    if (trimmedPath.isBlank()) {
        dialogState.value = MediaSaveDialogState(
            title = "保存失败",
            message = "无法确定专辑中的音频文件。"
        )
        return
    }

    val trimmedAlbumName = albumName.trim()
    val result = saveVideoCover(
        context = context,
        audioFilePath = trimmedPath,
        videoUri = uri,
        albumName = trimmedAlbumName
    )

    if (!result.success) {
        dialogState.value = MediaSaveDialogState(
            title = "保存失败",
            message = result.errorMessage ?: "缺少存储权限或无法保存视频封面。"
        )
        return
    }

    // The path is looked up again after saving. A null result leaves the path in the message empty
    // instead of failing.
    val savedPath = getVideoCoverPath(
        context = context,
        audioFilePath = trimmedPath,
        albumName = trimmedAlbumName
    )

    onSaved()

    dialogState.value = MediaSaveDialogState(
        title = "视频封面已保存",
        message = "已保存到 ${savedPath ?: ""}",
        sourceMediaUriToDelete = uri,
        anchorButtonTitle = "删除刚刚选择的源视频",
        anchorButtonMessage = "红色按钮会尝试删除你刚刚选择的源视频，不会删除已保存到 Music/.album_video/ 的视频封面。"
    )
}
