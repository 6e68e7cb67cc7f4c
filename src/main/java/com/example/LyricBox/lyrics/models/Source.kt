package com.example.LyricBox.lyrics.models

/**
 * Online lyric sources. AMLLDB is the TTML lyric database; LUNABEAT is the TTML hub.
 */
enum class Source {
    QM,
    KG,
    NE,
    SODA,
    ITUNES,
    AMLLDB,
    LUNABEAT,
}
