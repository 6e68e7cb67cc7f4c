package com.example.LyricBox.utils

import android.icu.text.Transliterator
import android.os.Build

/**
 * Simplified / Traditional Chinese conversion through the platform ICU transliterators
 * (API 29+); on older systems the text is returned unchanged.
 */
object LyricBatchEditUtils {
    private val toSimplified by lazy { transliterator("Hant-Hans") }
    private val toTraditional by lazy { transliterator("Hans-Hant") }

    fun toSimplifiedText(text: String): String = toSimplified?.transliterate(text) ?: text

    fun toTraditionalText(text: String): String = toTraditional?.transliterate(text) ?: text

    private fun transliterator(id: String): Transliterator? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Transliterator.getInstance(id) else null
}
