package com.example.LyricBox.utils

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import com.example.LyricBox.R
import com.lonx.audiotag.AudioTagFile
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes tags through the tag library, the counterpart of [AudioMetadataReader]. A path the app may
 * write is changed in place; otherwise the MediaStore entry of mediaStoreId is copied to a temp
 * file, changed there and written back, which may need the user's consent
 * ([WriteResult.recoverableIntentSender]) or the storage permission ([WriteResult.needPermission]).
 */
object AudioMetadataWriter {

    /** A change of the embedded cover: [Replace] sets the front cover, [Remove] drops every picture. */
    sealed interface CoverChange {
        class Replace(val bytes: ByteArray) : CoverChange
        object Remove : CoverChange
    }

    /**
     * Sets each field of values (a tag name such as "TITLE" or "LYRICS", or a custom field such as
     * "TTMLLYRIC"; a null or empty value removes it) and applies cover (null leaves it).
     */
    suspend fun write(
        context: Context,
        path: String,
        mediaStoreId: Long = -1L,
        values: Map<String, String?>,
        cover: CoverChange? = null
    ): WriteResult = withContext(Dispatchers.IO) {
        val file = File(path)
        try {
            when {
                file.isFile && file.canWrite() -> {
                    edit(file, values, cover)
                    WriteResult(success = true)
                }
                mediaStoreId > 0L -> writeThroughMediaStore(context, file, mediaStoreId, values, cover)
                file.exists() -> WriteResult(
                    success = false,
                    errorMessage = context.getString(R.string.metadata_edit_all_files_permission_required),
                    needPermission = true
                )
                else -> WriteResult(success = false, errorMessage = context.getString(R.string.metadata_edit_current_song_file_not_found))
            }
        } catch (e: SecurityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e is RecoverableSecurityException) {
                WriteResult(
                    success = false,
                    errorMessage = e.message.orEmpty(),
                    recoverableIntentSender = e.userAction.actionIntent.intentSender
                )
            } else {
                WriteResult(
                    success = false,
                    errorMessage = context.getString(R.string.metadata_edit_all_files_permission_required),
                    needPermission = true
                )
            }
        } catch (e: Exception) {
            WriteResult(
                success = false,
                errorMessage = e.message ?: context.getString(R.string.ml_music_library_write_failed)
            )
        }
    }

    private fun edit(file: File, values: Map<String, String?>, cover: CoverChange?) {
        val tags = AudioTagFile.open(file)
        values.forEach { (name, value) -> tags.set(name, value) }
        when (cover) {
            is CoverChange.Replace -> tags.setCover(cover.bytes)
            CoverChange.Remove -> tags.setCover(null)
            null -> Unit
        }
        tags.save()
    }

    private fun writeThroughMediaStore(
        context: Context,
        file: File,
        mediaStoreId: Long,
        values: Map<String, String?>,
        cover: CoverChange?
    ): WriteResult {
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaStoreId)
        val resolver = context.contentResolver
        // The tag library picks the format from the extension, so the copy keeps the path's.
        val copy = File.createTempFile("tag-write-", ".${file.extension.ifEmpty { "mp3" }}", context.cacheDir)
        try {
            val input = resolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            edit(copy, values, cover)
            val output = resolver.openOutputStream(uri, "wt") ?: throw FileNotFoundException(uri.toString())
            output.use { target -> copy.inputStream().use { it.copyTo(target) } }
            return WriteResult(success = true)
        } finally {
            copy.delete()
        }
    }
}
