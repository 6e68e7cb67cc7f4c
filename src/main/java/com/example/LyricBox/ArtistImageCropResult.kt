/*
 * Finishes an artist-image crop by saving the cropped image, then reports the outcome through
 * dialogState. pendingSourceImageUri holds the originally picked image across the crop and is
 * cleared on both outcomes. Only a successful save passes it to the dialog for optional deletion.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

suspend fun handleArtistImageCropResult(
    context: Context,
    artistCoverName: String,
    outputUri: Uri,
    onSaved: () -> Unit,
    pendingSourceImageUri: MutableState<Uri?>,
    dialogState: MutableState<MediaSaveDialogState?>
) {
    val result = saveArtistAvatarFromCroppedUri(
        context = context,
        artistName = artistCoverName,
        croppedUri = outputUri
    )

    if (result.success) {
        // Read before clearing so the dialog can still offer to delete it.
        val sourceImageUriToDelete = pendingSourceImageUri.value
        pendingSourceImageUri.value = null
        onSaved()
        dialogState.value = MediaSaveDialogState(
            title = "艺术家图片已保存",
            message = "已保存到 ${result.savedPath ?: ""}",
            sourceMediaUriToDelete = sourceImageUriToDelete,
            anchorButtonTitle = "删除刚刚选择的源图片",
            anchorButtonMessage = "红色按钮会尝试删除你刚刚选择的源图片，不会删除已保存到 Music/.artists/ 的艺术家图片。"
        )
    } else {
        pendingSourceImageUri.value = null
        dialogState.value = MediaSaveDialogState(
            title = "保存失败",
            message = result.errorMessage ?: "无法保存艺术家图片。"
        )
    }
}
