/*
 * Pairs a backup's file name with the path shown for it.
 */
package com.example.LyricBox

data class LunaBeatBackupResult(
    val fileName: String,
    val displayPath: String,
)
