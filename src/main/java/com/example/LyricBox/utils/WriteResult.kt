package com.example.LyricBox.utils

import android.content.IntentSender

/**
 * Outcome of a tag/lyric write. needPermission asks for storage access; recoverableIntentSender
 * asks the user to let the app modify a MediaStore item, after which the write is retried.
 */
data class WriteResult(
    val success: Boolean,
    val errorMessage: String = "",
    val needPermission: Boolean = false,
    val recoverableIntentSender: IntentSender? = null,
)
