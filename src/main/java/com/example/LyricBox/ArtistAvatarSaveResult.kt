/*
 * Carries a success flag plus an optional saved path and error message, both null unless set.
 */
package com.example.LyricBox

internal data class ArtistAvatarSaveResult(
    val success: Boolean,
    val savedPath: String? = null,
    val errorMessage: String? = null
)
