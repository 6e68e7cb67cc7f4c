package com.example.LyricBox

/**
 * errorMessage defaults to null, so a failed result may carry no message.
 */
private data class SourceMediaDeleteResult(
    val success: Boolean,
    val errorMessage: String? = null
)
