package com.example.LyricBox

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/*
 * Batch rename of the library's multi-select menu: names from a template, previewed, then the
 * audio file renamed together with its same-name .ttml/.lrc and companion media.
 */

/**
 * template placeholders: {title} {artist} {album} {albumArtist} {year} {genre} {filename};
 * renameLyricsTogether also renames the same-name .ttml/.lrc and companion media.
 */
data class RenameConfig(
    val template: String = "{artist} - {title}",
    val renameLyricsTogether: Boolean = true,
)

/** newName carries the extension; conflict: the name is taken on disk or twice in the batch. */
data class RenamePreviewItem(
    val audioFile: AudioFile,
    val oldName: String,
    val newName: String,
    val externalLyrics: List<ExternalLyricRenamePreview> = emptyList(),
    val companions: List<CompanionMediaRenamePreview> = emptyList(),
    val conflict: Boolean = false,
)

/** items: the renamed songs (their audioFile is the old one). */
data class RenameResult(
    val items: List<RenamePreviewItem>,
    val successCount: Int,
    val failedCount: Int,
)

val QUICK_RENAME_TEMPLATES = listOf("{artist} - {title}", "{title} - {artist}", "{title}", "{album} - {title}")

private val INVALID_FILENAME_CHARS = Regex("""[\\/:*?"<>|]""")
private val LYRIC_EXTENSIONS = listOf("ttml", "lrc")
private val COMPANION_MEDIA_EXTENSIONS = listOf("mp4", "mkv", "webm", "mov", "jpg", "jpeg", "png")

/** The template filled from the song's tags, characters a file name cannot hold replaced by "_"; blank gives the old base name. */
internal fun applyRenameTemplate(template: String, audio: AudioFile): String {
    val baseName = File(audio.path).nameWithoutExtension
    val values = mapOf(
        "title" to audio.title, "artist" to audio.artist, "album" to audio.album,
        "albumArtist" to audio.albumArtist, "year" to audio.year, "genre" to audio.genre, "filename" to baseName,
    )
    val filled = Regex("""\{(\w+)}""").replace(template) { values[it.groupValues[1]] ?: it.value }
    return filled.replace(INVALID_FILENAME_CHARS, "_").trim().trim('.').ifBlank { baseName }
}

suspend fun generateRenamePreview(context: Context, files: List<AudioFile>, config: RenameConfig): List<RenamePreviewItem> =
    withContext(Dispatchers.IO) {
        val taken = HashSet<String>()
        files.map { audio ->
            val file = File(audio.path)
            val newBase = applyRenameTemplate(config.template, audio)
            val newName = if (file.extension.isEmpty()) newBase else "$newBase.${file.extension}"
            val target = File(file.parentFile, newName)
            val conflict = newName != file.name &&
                ((if (newName.equals(file.name, ignoreCase = true)) file.parentFile?.list()?.contains(newName) == true else target.exists()) ||
                    !taken.add(target.path.lowercase()))
            fun sameNamed(extensions: List<String>) = extensions.mapNotNull { ext ->
                resolveExternalLyricsFile(audio.path, ext)?.takeIf { it.isFile }?.let { it.name to "$newBase.$ext" }
            }
            RenamePreviewItem(
                audioFile = audio,
                oldName = file.name,
                newName = newName,
                externalLyrics = if (config.renameLyricsTogether) {
                    sameNamed(LYRIC_EXTENSIONS).map { ExternalLyricRenamePreview(it.first, it.second) }
                } else emptyList(),
                companions = if (config.renameLyricsTogether) {
                    sameNamed(COMPANION_MEDIA_EXTENSIONS).map { CompanionMediaRenamePreview(it.first, it.second) }
                } else emptyList(),
                conflict = conflict,
            )
        }
    }

/**
 * Renames each previewed item that changes and has no conflict: the audio (through MediaStore when
 * the file cannot be renamed directly), then its lyric files and companions. Unchanged items count
 * neither way.
 */
suspend fun performBatchRename(
    context: Context,
    items: List<RenamePreviewItem>,
    config: RenameConfig,
    onProgress: (Int, Int) -> Unit,
    onComplete: (RenameResult) -> Unit,
) = coroutineScope {
    val renamed = mutableListOf<RenamePreviewItem>()
    var failed = 0
    items.forEachIndexed { index, item ->
        if (item.newName != item.oldName) {
            val ok = !item.conflict && withContext(Dispatchers.IO) { renameOne(context, item, config) }
            if (ok) renamed += item else failed++
        }
        onProgress(index + 1, items.size)
    }
    performBatchRenameCompletion(onComplete, RenameResult(renamed, renamed.size, failed))
}

private fun renameOne(context: Context, item: RenamePreviewItem, config: RenameConfig): Boolean {
    val source = File(item.audioFile.path)
    val folder = source.parentFile ?: return false
    val target = File(folder, item.newName)
    val moved = source.renameTo(target) || (item.audioFile.mediaStoreId > 0 && runCatching {
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, item.audioFile.mediaStoreId)
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, item.newName) }
        context.contentResolver.update(uri, values, null, null) > 0
    }.getOrDefault(false))
    if (!moved) return false
    if (config.renameLyricsTogether) {
        (item.externalLyrics.map { it.oldName to it.newName } + item.companions.map { it.oldName to it.newName })
            .forEach { (old, new) ->
                val dest = File(folder, new)
                if (!dest.exists() || old.equals(new, ignoreCase = true)) File(folder, old).renameTo(dest)
            }
    }
    return true
}
