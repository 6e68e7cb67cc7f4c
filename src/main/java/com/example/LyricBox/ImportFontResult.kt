/*
 * Forwards to LyricCustomFontStore.importFont with this context and uri and returns its Result.
 */
package com.example.LyricBox

import android.content.Context
import android.net.Uri

internal class ImportFontResult(
    val context: Context,
    val uri: Uri
) {
    suspend operator fun invoke(): Result<LyricCustomFontOption> =
        LyricCustomFontStore.importFont(context, uri)
}
