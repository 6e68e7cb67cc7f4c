/*
 * Forwards a caught exception unchanged to the error callback.
 */
package com.example.LyricBox

internal suspend fun reportMetadataLoadError(
    onError: (Throwable) -> Unit,
    e: Exception
) {
    onError(e)
}
