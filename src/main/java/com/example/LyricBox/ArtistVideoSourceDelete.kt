/*
 * Deletes the source video the user just picked and sets dialogState to a success or failure
 * dialog. The saved artist video is not touched.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun deleteArtistVideoSource(
    context: Context,
    sourceUri: Uri,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    val result = deleteSelectedSourceMedia(context = context, mediaUri = sourceUri)
    dialogState.value = if (result.success) {
        MediaSaveDialogState(
            title = "源视频已删除",
            message = "已删除刚刚选择的源视频。已保存的艺术家视频不会被删除。"
        )
    } else {
        // A fixed message is used when the result carries no errorMessage.
        MediaSaveDialogState(
            title = "源视频删除失败",
            message = result.errorMessage ?: "无法删除刚刚选择的源视频。"
        )
    }
}
