/*
 * Moves a video cover file to the place resolved from the audio file path and album name, and
 * points the shared cover path there on success. Failures never throw: a message goes into
 * errorMsg instead. A missing source file or an unchanged location returns silently.
 */
package com.example.LyricBox

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun moveVideoCoverToAlbum(
    filePath: String,
    errorMsg: Ref.ObjectRef<String?>,
    context: Context,
    videoCoverPath: MutableState<String?>,
    album: MutableState<String>
) {
    try {
        // A null cover path throws NullPointerException here, which the catch turns into the error
        // message.
        val fromFile = File(videoCoverPath.value!!)
        if (!fromFile.exists()) return

        val videoTarget = resolveVideoCoverWriteFile(
            filePath,
            album.value
        )
        val targetDir = videoTarget.parentFile
        if (targetDir != null && !targetDir.exists()) {
            if (!targetDir.mkdirs()) {
                errorMsg.element = context.getString(R.string.metadata_edit_video_cover_dir_create_failed)
                return
            }
        }

        // Without this check, the copy fallback would open the same file for writing, truncating
        // it, and then delete it.
        if (fromFile.absolutePath == videoTarget.absolutePath) return

        // Fall back to copy-and-delete when a plain rename fails
        val renamed = fromFile.renameTo(videoTarget) || runCatching {
            fromFile.inputStream().use { input ->
                videoTarget.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            // The fallback succeeds only if this delete does, so a leftover source counts as
            // failure even when the copy exists.
            fromFile.delete()
        }.getOrDefault(false)

        if (renamed) {
            videoCoverPath.value = videoTarget.absolutePath
        } else {
            errorMsg.element = context.getString(R.string.metadata_edit_rename_failed)
        }
    } catch (e: Exception) {
        errorMsg.element = e.message
    }
}
