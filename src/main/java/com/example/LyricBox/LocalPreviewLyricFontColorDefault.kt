package com.example.LyricBox

import androidx.compose.ui.graphics.Color

/**
 * Always yields null, so readers without a provided value get no colour.
 */
internal object LocalPreviewLyricFontColorDefault : () -> Color? {
    override fun invoke(): Color? = null
}

/** The lyric colour the preview's screen resolved for its lines (the cover's colour when the settings say so), or null. */
internal val LocalPreviewLyricFontColor = androidx.compose.runtime.compositionLocalOf<androidx.compose.ui.graphics.Color?>(defaultFactory = LocalPreviewLyricFontColorDefault)
