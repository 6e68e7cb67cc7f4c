/*
 * Saves a picked video as the album's video cover for an audio file. On success it stores the
 * cover path and raises the success dialog; a failure with a message raises the error dialog.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

internal class PickVideoCoverSave(
    private val context: Context,
    private val audioPath: String?,
    private val uri: android.net.Uri,
    private val album: MutableState<String>,
    private val videoCoverPath: MutableState<String?>,
    private val hasVideoCover: MutableState<Boolean>,
    private val showSuccessDialog: MutableState<Boolean>,
    private val errorMessage: MutableState<String>,
    private val showErrorDialog: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // Album is read once, so the save and the path lookup use the same name.
        val albumName = album.value
        // audioPath must be non-null here, or !! throws.
        val result = saveVideoCover(context, audioPath!!, uri, albumName)
        if (result.success) {
            val path = getVideoCoverPath(context, audioPath, albumName)
            videoCoverPath.value = path
            hasVideoCover.value = true
            showSuccessDialog.value = true
        } else if (result.errorMessage != null) {
            errorMessage.value = result.errorMessage
            showErrorDialog.value = true
        }
    }
}
