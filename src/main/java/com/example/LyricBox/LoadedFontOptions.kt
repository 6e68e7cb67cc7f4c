/*
 * Returns the options LyricCustomFontStore.loadOptions reads for this context.
 */
package com.example.LyricBox

import android.content.Context

internal class LoadedFontOptions(
    val context: Context
) {
    suspend operator fun invoke(): List<LyricCustomFontOption> =
        LyricCustomFontStore.loadOptions(context)
}
