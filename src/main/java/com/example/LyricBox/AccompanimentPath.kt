package com.example.LyricBox

import java.io.File
import java.util.Locale

/*
 * The accompaniment ("sing") track of a song: a file of the same name in a sing folder. The lyric
 * preview's karaoke button and the library mini player switch to it keeping the position.
 */

/**
 * This fixed folder is searched before any folder relative to the source file.
 */
private const val DEFAULT_COMPANION_EXACT_DIR = "/storage/emulated/0/Music/.sing"
private const val DEFAULT_COMPANION_FOLDER_NAME = "sing"

/**
 * Looks for a companion (accompaniment) track for audioPath in the candidate folders in insertion order.
 * Returns the first match, or null if the name or base name is blank. The LinkedHashSet drops
 * duplicates while keeping that order. Example: for /storage/emulated/0/Music/a.flac,
 * parent/.sing and grandparent/Music/.sing are both the fixed first folder, and
 * grandparent/Music/sing equals parent/sing, so each is checked once.
 */
fun getAccompanimentPathForAudio(audioPath: String?): String? {
    val sourceFile = File(audioPath?.takeUnless { it.isBlank() } ?: return null)
    val exactFileName = sourceFile.name.takeUnless { it.isBlank() } ?: return null
    val sourceBaseName = sourceFile.nameWithoutExtension.takeUnless { it.isBlank() } ?: return null
    // Candidate folders where a companion ("sing") track may be stored, in lookup order.
    val candidateDirs = LinkedHashSet<File>()
    candidateDirs.add(File(DEFAULT_COMPANION_EXACT_DIR))
    // Where the tag editor copies accompaniments (the same folder on a device).
    candidateDirs.add(defaultAccompanimentDir())
    val parentDir = sourceFile.parentFile
    if (parentDir != null) {
        candidateDirs.add(File(parentDir, DEFAULT_COMPANION_FOLDER_NAME))
        candidateDirs.add(File(parentDir, ".sing"))
        val grandParentDir = parentDir.parentFile
        if (grandParentDir != null) {
            candidateDirs.add(File(grandParentDir, "music" + File.separator + "sing"))
            candidateDirs.add(File(grandParentDir, "Music" + File.separator + "sing"))
            candidateDirs.add(File(grandParentDir, "music" + File.separator + ".sing"))
            candidateDirs.add(File(grandParentDir, "Music" + File.separator + ".sing"))
        }
    }
    return candidateDirs
        .firstNotNullOfOrNull { findCompanionInDir(it, exactFileName, sourceBaseName) }
        ?.absolutePath
}

/**
 * A file with exactly the source file name wins. Otherwise the first file accepted by
 * isCompanionNameMatch is taken, and listFiles() gives no guaranteed order when several match.
 */
private fun findCompanionInDir(dir: File, exactFileName: String, sourceBaseName: String): File? {
    if (!dir.exists() || !dir.isDirectory) return null
    val exactFile = File(dir, exactFileName)
    if (exactFile.exists() && exactFile.isFile) {
        return exactFile
    }
    val files = dir.listFiles() ?: return null
    return files.firstOrNull { it.isFile && isCompanionNameMatch(it.name, sourceBaseName) }
}

/**
 * Case-insensitive match against the source base name. For base "Song": "song", "SONG.flac"
 * and "Song.inst.m4a" match. "Song2.mp3" and "My Song.mp3" do not. Surrounding whitespace in
 * the file name is ignored.
 */
private fun isCompanionNameMatch(fileName: String?, sourceBaseName: String): Boolean {
    if (fileName == null || fileName.isBlank() || sourceBaseName.isBlank()) return false
    val trimmedName = fileName.trim()
    val lowerName = trimmedName.lowercase(Locale.ROOT)
    val lowerBaseName = sourceBaseName.lowercase(Locale.ROOT)
    if (lowerName == lowerBaseName || lowerName.startsWith("$lowerBaseName.")) return true
    val nameWithoutExtension = trimmedName.substringBeforeLast('.')
    if (nameWithoutExtension.equals(sourceBaseName, ignoreCase = true)) return true
    return nameWithoutExtension.substringBeforeLast('.').equals(sourceBaseName, ignoreCase = true)
}

/** The companion track of the mini player's song (the same lookup as the lyric preview's). */
internal fun resolveInlineCompanionAudioPath(audioPath: String?): String? = getAccompanimentPathForAudio(audioPath)
