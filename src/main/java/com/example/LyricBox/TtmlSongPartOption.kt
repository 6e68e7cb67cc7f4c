/*
 * Pairs a stored song-part value with the string resource that labels it.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

internal data class TtmlSongPartOption(
    val value: String,
    @StringRes val labelRes: Int,
)
