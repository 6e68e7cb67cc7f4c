package com.example.LyricBox

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily

/**
 * Resolves the selected custom font both as a Compose font family and as
 * an Android typeface.
 */
internal class FontResolver(private val context: Context) {
    /**
     * Two separate store lookups, run in turn on the caller's dispatcher; either result may be
     * null.
     */
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope):
        Pair<FontFamily?, Typeface?> =
        LyricCustomFontStore.resolveSelectedFontFamily(context) to
            LyricCustomFontStore.resolveSelectedTypeface(context)
}
