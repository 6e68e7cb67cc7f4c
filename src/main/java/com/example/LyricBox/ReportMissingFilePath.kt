/*
 * Reports an absent file path to the error callback as an IllegalArgumentException.
 */
package com.example.LyricBox

internal suspend fun reportMissingFilePath(
    onError: (Throwable) -> Unit
) {
    onError(IllegalArgumentException("filePath is null"))
}
