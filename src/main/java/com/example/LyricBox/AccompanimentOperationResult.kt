/*
 * Holds one operation's outcome: a success flag, two permission flags defaulting to false, an
 * optional path, an error message and a recovery IntentSender.
 */
package com.example.LyricBox

import android.content.IntentSender

data class AccompanimentOperationResult(
    val success: Boolean,
    val needPermission: Boolean = false,
    val needPermissionForTree: Boolean = false,
    val path: String? = null,
    val errorMessage: String? = null,
    val recoverableIntentSender: IntentSender? = null
)
