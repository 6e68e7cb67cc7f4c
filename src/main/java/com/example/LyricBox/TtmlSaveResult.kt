/*
 * Reports the outcome of a TTML save, including any permission request, error text, saved path and
 * fallback-directory redirect.
 */
package com.example.LyricBox

import android.content.IntentSender

data class TtmlSaveResult(
    val success: Boolean,
    val needPermission: Boolean = false,
    val recoverableIntentSender: IntentSender? = null,
    val errorMessage: String = "",
    val savedPath: String = "",
    val redirectedToFallbackDir: Boolean = false,
)
