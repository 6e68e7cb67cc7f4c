/*
 * Reads the custom font options, the selected font id and the source priorities from their stores,
 * returned as a Triple in that order.
 */
package com.example.LyricBox

import android.content.Context

internal suspend fun loadLyricPreviewSettings(
    context: Context
): Triple<List<LyricCustomFontOption>, String, List<LyricSourcePriorityOption>> {
    return Triple(
        LyricCustomFontStore.loadOptions(context),
        LyricCustomFontStore.getSelectedFontId(context),
        LyricSourcePriorityStore.load(context)
    )
}
