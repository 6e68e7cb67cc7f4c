package com.example.LyricBox

import androidx.annotation.StringRes

/** The groups of the clear-cache sheet. */
enum class CacheFileCategory(@param:StringRes val labelRes: Int) {
    AUDIO(R.string.settings_cache_type_audio),
    FONT(R.string.settings_cache_type_font),
    OTHER(R.string.settings_cache_type_other)
}
