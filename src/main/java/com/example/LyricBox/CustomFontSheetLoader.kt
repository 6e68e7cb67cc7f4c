package com.example.LyricBox

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the given custom font off the main thread. If that succeeded,
 * reloads the font options and the selected font id and hands them to
 * the callbacks.
 */
internal class CustomFontSheetLoader(
    private val context: Context,
    private val fontId: String,
    private val onCustomFontOptionsLoaded: (List<LyricCustomFontOption>) -> Unit,
    private val onSelectedCustomFontIdLoaded: (String) -> Unit,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        val removed = withContext(Dispatchers.IO) {
            LyricCustomFontStore.deleteFont(context, fontId)
        }
        // A failed delete returns without calling either callback, so the sheet keeps its current
        // options and selected id.
        if (!removed) return
        val loaded = withContext(Dispatchers.IO) {
            // Options and selected id are read in one IO hop; both callbacks then run back on the
            // caller's dispatcher.
            LyricCustomFontStore.loadOptions(context) to LyricCustomFontStore.getSelectedFontId(context)
        }
        onCustomFontOptionsLoaded(loaded.first)
        onSelectedCustomFontIdLoaded(loaded.second)
    }
}
