/*
 * Deletes the source image the user just picked and sets dialogState to a success or failure
 * dialog. The saved artist image is not touched.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun deleteArtistImageSource(
    context: Context,
    sourceUri: Uri,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    val result = deleteSelectedSourceMedia(context = context, mediaUri = sourceUri)
    dialogState.value = if (result.success) {
        MediaSaveDialogState(
            title = "源图片已删除",
            message = "已删除刚刚选择的源图片。已保存的艺术家图片不会被删除。"
        )
    } else {
        // A fixed message is used when the result carries no errorMessage.
        MediaSaveDialogState(
            title = "源图片删除失败",
            message = result.errorMessage ?: "无法删除刚刚选择的源图片。"
        )
    }
}
