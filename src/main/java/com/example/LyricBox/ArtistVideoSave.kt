/*
 * Saves a picked video for an artist through saveArtistVideoFromUri and reports the outcome by
 * setting the dialog state; onSaved runs only on success, before the dialog is set.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun saveArtistVideoAndShowResult(
    context: Context,
    artistName: String,
    uri: Uri,
    onSaved: () -> Unit,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    val result = saveArtistVideoFromUri(context, artistName, uri)
    if (result.success) {
        onSaved()
        // A null saved path shows as empty text, and the picked source uri is passed along so the
        // dialog can offer to delete it.
        dialogState.value = MediaSaveDialogState(
            title = "艺术家视频已保存",
            message = "已保存到 ${result.savedPath.orEmpty()}",
            sourceMediaUriToDelete = uri,
            anchorButtonTitle = "删除刚刚选择的源视频",
            anchorButtonMessage = "红色按钮会尝试删除你刚刚选择的源视频，不会删除已保存到 Music/.artists/ 的艺术家视频。"
        )
    } else {
        dialogState.value = MediaSaveDialogState(
            title = "保存失败",
            message = result.errorMessage ?: "缺少存储权限或无法保存艺术家视频。"
        )
    }
}
