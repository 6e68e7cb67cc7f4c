package com.example.LyricBox

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/** Tells the library and the preview that the lyrics of this audio changed (they read them again). */
fun notifyTimingSourceLyricsUpdated(sourceAudioPath: String) {
    if (sourceAudioPath.isNotBlank()) AudioMetadataUpdates.publish(sourceAudioPath, AudioMetadataUpdateKind.TAGS)
}

/** Where a lyric file goes when the audio's folder cannot be written. */
internal fun timingFallbackLyricsDir(context: Context): File =
    File(context.getExternalFilesDir(null) ?: context.filesDir, "lyrics")

/** Saves TTML as <audio name>.ttml beside the audio (see [saveLyricsFileResult]). */
fun saveTtmlToFileResult(audioPath: String, content: String, context: Context, mediaStoreId: Long): TtmlSaveResult =
    saveLyricsFileResult(audioPath, content, "ttml", context)

/**
 * Writes content as <audio name>.<extension> beside the audio. A file there that only MediaStore
 * may write (another app's) is written through it; where that needs the user's consent the result
 * says so (needPermission, with the system's request). Where the folder cannot be written at all,
 * into the app's fallback folder (redirectedToFallbackDir).
 */
internal fun saveLyricsFileResult(audioPath: String, content: String, extension: String, context: Context): TtmlSaveResult {
    if (audioPath.isBlank()) {
        return TtmlSaveResult(success = false, errorMessage = context.getString(R.string.lyric_timing_please_import_audio_first))
    }
    val audio = File(audioPath)
    val name = "${audio.nameWithoutExtension}.$extension"
    val target = File(audio.parentFile, name)
    runCatching { target.writeText(content) }.onSuccess {
        return TtmlSaveResult(success = true, savedPath = target.path)
    }
    val mediaUri = if (target.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) mediaStoreFileUri(context, target) else null
    if (mediaUri != null) {
        try {
            context.contentResolver.openOutputStream(mediaUri, "wt")?.use { it.write(content.toByteArray()) }
                ?: error("no stream")
            return TtmlSaveResult(success = true, savedPath = target.path)
        } catch (e: RecoverableSecurityException) {
            return TtmlSaveResult(
                success = false,
                needPermission = true,
                recoverableIntentSender = e.userAction.actionIntent.intentSender,
                errorMessage = context.getString(R.string.lyric_timing_grant_write_permission)
            )
        } catch (_: Exception) {
            // Falls through to the app's folder.
        }
    }
    return runCatching {
        val fallback = File(timingFallbackLyricsDir(context).apply { mkdirs() }, name)
        fallback.writeText(content)
        TtmlSaveResult(success = true, savedPath = fallback.path, redirectedToFallbackDir = true)
    }.getOrElse { TtmlSaveResult(success = false, errorMessage = it.message.orEmpty()) }
}

/** The MediaStore entry of a file, or null. */
private fun mediaStoreFileUri(context: Context, file: File): Uri? {
    val files = MediaStore.Files.getContentUri("external")
    return context.contentResolver.query(files, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.DATA} = ?", arrayOf(file.path), null)
        ?.use { if (it.moveToFirst()) ContentUris.withAppendedId(files, it.getLong(0)) else null }
}

/** Lyric export to a location of the user's other than Downloads. */
object LyricExportUtils {
    private const val KEY_CUSTOM_LOCATION = "custom_export_location"

    private fun prefs(context: Context) = context.getSharedPreferences(TIMING_PREFS, Context.MODE_PRIVATE)

    /** The folder the user chose last (a document tree, or a file folder), or null. */
    fun customLocation(context: Context): Uri? = prefs(context).getString(KEY_CUSTOM_LOCATION, null)?.let(Uri::parse)

    fun setCustomLocation(context: Context, folder: Uri) {
        prefs(context).edit().putString(KEY_CUSTOM_LOCATION, folder.toString()).apply()
    }

    /**
     * Writes each (content, extension) as <audio name>.<extension> (the name from the path, else
     * from the media entry) into the folder the user chose, replacing a file of that name; without
     * a chosen folder, beside the original file. One result per item.
     */
    fun exportTextContentsToCustomLocationResults(
        contents: List<Pair<String, String>>,
        context: Context,
        originalFilePath: String,
        originalMediaUri: Uri?
    ): List<PublicLyricExportResult> {
        val folder = customLocation(context)
        val baseName = File(originalFilePath).nameWithoutExtension.ifBlank {
            originalMediaUri?.let { uri ->
                runCatching {
                    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        ?.use { if (it.moveToFirst()) it.getString(0) else null }
                }.getOrNull()?.substringBeforeLast('.')
            }.orEmpty()
        }.ifBlank { "lyrics" }
        return contents.map { (content, extension) ->
            val name = sanitizeFileName("$baseName.$extension")
            runCatching {
                when {
                    folder == null -> saveLyricsFileResult(originalFilePath, content, extension, context)
                        .let { PublicLyricExportResult(it.success, it.savedPath, it.errorMessage) }
                    folder.scheme == "file" -> File(folder.path.orEmpty(), name).apply { parentFile?.mkdirs(); writeText(content) }
                        .let { PublicLyricExportResult(true, it.path) }
                    else -> writeToDocumentTree(context, folder, name, content)
                }
            }.getOrElse { PublicLyricExportResult(false, errorMessage = it.message.orEmpty()) }
        }
    }

    private fun writeToDocumentTree(context: Context, tree: Uri, name: String, content: String): PublicLyricExportResult {
        val resolver = context.contentResolver
        val treeId = DocumentsContract.getTreeDocumentId(tree)
        val document = existingTreeDocument(resolver, tree, name)
            ?: DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(tree, treeId), "application/octet-stream", name)
            ?: error(context.getString(R.string.lyric_timing_export_failed))
        resolver.openOutputStream(document, "wt")?.use { it.write(content.toByteArray()) } ?: error(context.getString(R.string.lyric_timing_export_failed))
        return PublicLyricExportResult(true, "${treeId.substringAfter(':')}/$name")
    }
}

/**
 * The lyrics found for an audio: embedded TTMLLYRIC and LYRICS, and same-name .ttml / .lrc files
 * beside it (blocking: call it on IO).
 */
internal suspend fun Context.buildTimingLyricCandidates(path: String, mediaStoreId: Long): List<TimingLyricCandidate> {
    val (lyrics, ttml) = readLyricsAndTtml(this, path, mediaStoreId)
    val audio = File(path)
    val sibling = { ext: String -> File(audio.parentFile, "${audio.nameWithoutExtension}.$ext").takeIf { it.isFile } }
    return listOfNotNull(
        ttml.takeIf { it.isNotBlank() }?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_embedded_ttml_lyrics), it, TIMING_LYRICS_FORMAT_TTML)
        },
        lyrics.takeIf { it.isNotBlank() }?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_embedded_lyrics), it, TIMING_LYRICS_FORMAT_LRC)
        },
        sibling("ttml")?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_external_ttml_file), it.readText(), TIMING_LYRICS_FORMAT_TTML, it.path)
        },
        sibling("lrc")?.let {
            TimingLyricCandidate(getString(R.string.lyric_timing_external_lrc_file), it.readText(), TIMING_LYRICS_FORMAT_LRC, it.path)
        },
    )
}
