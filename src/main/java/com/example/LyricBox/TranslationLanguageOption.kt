package com.example.LyricBox

import androidx.annotation.StringRes

/** A language a translation row or the TTML header can be marked with: its `xml:lang` code and name. */
data class TranslationLanguageOption(val code: String, @StringRes val labelRes: Int)
