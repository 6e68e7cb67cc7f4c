/*
 * Stores preview TTML drafts as UTF-8 temporary files in a subdirectory of the app cache directory
 * and hands back their absolute paths. Read and delete accept a path only if it resolves to a
 * regular file directly inside that subdirectory. Each create first removes files older than one
 * day, and every operation turns exceptions into null or a no-op.
 */
package com.example.LyricBox

import android.content.Context
import java.io.File
import kotlin.io.readText
import kotlin.io.writeText
import kotlin.text.Charsets

/**
 * 预览专用 TTML 临时文件缓存。
 *
 * 把预览草稿写到应用 cache 目录下的临时文件，并只读取、删除该目录下直接管理的文件。
 */
object TimingPreviewTtmlCache {
  private const val TAG = "TimingPreviewTtml"

  private const val DIRECTORY_NAME = "timing_preview_ttml"
  private const val FILE_PREFIX = "timing-preview-"
  private const val FILE_SUFFIX = ".ttml"
  /**
   * 24 × 60 × 60 × 1000 = 86,400,000 ms, so files untouched for one day count as stale.
   */
  private const val STALE_FILE_AGE_MS = 24L * 60L * 60L * 1000L

  private fun cacheDirectory(context: Context): File = File(context.cacheDir, DIRECTORY_NAME)

  private fun cleanupStaleFiles(directory: File) {
    val expireBeforeMs = System.currentTimeMillis() - STALE_FILE_AGE_MS
    // listFiles returns null when the directory is missing or unreadable, so the loop is then
    // skipped.
    directory.listFiles()?.forEach { file ->
      if (file.isFile && file.lastModified() < expireBeforeMs) {
        runCatching { file.delete() }
      }
    }
  }

  private fun resolveManagedFile(
    context: Context,
    path: String?,
  ): File? {
    val rawPath = path?.takeIf { it.isNotBlank() } ?: return null
    return runCatching {
      // Both sides are canonicalized before the parent check, so a path such as
      // cacheDir/timing_preview_ttml/../x.ttml becomes cacheDir/x.ttml and is rejected; files in
      // nested subfolders are rejected too.
      val directory = cacheDirectory(context).canonicalFile
      val file = File(rawPath).canonicalFile
      // This return leaves resolveManagedFile directly from inside the lambda; an exception thrown
      // by canonicalFile still ends up as null through getOrNull.
      return file.takeIf { it.parentFile == directory && it.isFile }
    }.getOrNull()
  }

  fun create(
    context: Context,
    content: String,
  ): String? {
    if (content.isBlank()) return null
    return runCatching {
      val directory = cacheDirectory(context)
      directory.mkdirs()
      // Stale drafts are only cleared here, so they stay on disk until the next create call.
      cleanupStaleFiles(directory)
      // createTempFile puts a unique part between prefix and suffix, so drafts written one after
      // another never overwrite each other.
      val file =
        File.createTempFile(
          FILE_PREFIX,
          FILE_SUFFIX,
          directory,
        )
      file.writeText(content, Charsets.UTF_8)
      file.absolutePath
    }.getOrNull()
  }

  fun delete(
    context: Context,
    path: String?,
  ) {
    val file = resolveManagedFile(context, path) ?: return
    runCatching { file.delete() }
  }

  fun read(
    context: Context,
    path: String?,
  ): String? {
    val file = resolveManagedFile(context, path) ?: return null
    // A file holding only whitespace reads as null, the same as a missing file.
    return runCatching { file.readText(Charsets.UTF_8).takeIf { it.isNotBlank() } }
      .getOrNull()
  }
}
