package com.example.LyricBox

import com.example.LyricBox.lyrics.models.Source

/** Sources whose lyrics come as TTML text (the TTML database and the TTML hub). */
fun Source?.usesRawTtmlLyrics(): Boolean = this == Source.AMLLDB || this == Source.LUNABEAT
