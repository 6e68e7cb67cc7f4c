/*
 * Lists the lyric source kinds: external TTML, embedded TTML, external LRC/ELRC and embedded
 * lyrics.
 */
package com.example.LyricBox

enum class LyricSourcePriorityOption {
    EXTERNAL_TTML,
    EMBEDDED_TTML,
    EXTERNAL_LRC_ELRC,
    EMBEDDED_LYRICS
}
