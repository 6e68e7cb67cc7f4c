package com.example.LyricBox

import androidx.compose.ui.graphics.Color

/**
 * Always yields null, so readers without a provided value get no colour.
 */
internal object LocalPreviewLyricFontColorDefault : () -> Color? {
    override fun invoke(): Color? = null
}
