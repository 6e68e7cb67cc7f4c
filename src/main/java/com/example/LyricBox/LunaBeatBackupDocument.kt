/*
 * Wraps only the display name of a backup document.
 */
package com.example.LyricBox

data class LunaBeatBackupDocument(
    val displayName: String,
)
