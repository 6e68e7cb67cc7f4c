/*
 * Pairs a current name with its proposed new name.
 */
package com.example.LyricBox

data class CompanionMediaRenamePreview(
    val oldName: String,
    val newName: String,
)
