package com.example.LyricBox

import java.util.Locale

/** One key per album: its name and album artist, trimmed and case-folded. */
fun buildAlbumGroupKey(name: String, albumArtist: String): String =
    "${name.trim().lowercase(Locale.ROOT)}\u0000${albumArtist.trim().lowercase(Locale.ROOT)}"
