/*
 * Maps raw strings to word-level or line-level timing modes.
 */
package com.example.LyricBox

enum class TtmlTimingMode(val rawValue: String) {
    WORD("Word"),
    LINE("Line");

    companion object {
        /**
         * Trims the input and matches it ignoring case, so " line " gives LINE, while null or
         * unknown input falls back to WORD.
         */
        fun fromRawValue(value: String?): TtmlTimingMode {
            val normalized = value?.trim()
            return entries.firstOrNull { it.rawValue.equals(normalized, ignoreCase = true) } ?: WORD
        }
    }
}
