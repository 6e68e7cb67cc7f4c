/*
 * Deletes the source video just picked, then sets a dialog state that reports the outcome to the
 * user.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun deleteAlbumVideoSource(
    context: Context,
    sourceUri: Uri,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    val deleteResult = deleteSelectedSourceMedia(context, sourceUri)
    dialogState.value = MediaSaveDialogState(
        if (deleteResult.success) "源视频已删除" else "源视频删除失败",
        if (deleteResult.success) {
            "已删除刚刚选择的源视频。已保存的视频封面不会被删除。"
        } else {
            // Uses a generic failure text when the delete result carries no error message.
            deleteResult.errorMessage ?: "无法删除刚刚选择的源视频。"
        }
    )
}
