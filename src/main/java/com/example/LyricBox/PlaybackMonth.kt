package com.example.LyricBox

/** A calendar month with recorded listening; month is 1-12. */
data class PlaybackMonth(val year: Int, val month: Int) {
    /** The "yyyy-MM" prefix of the daily rows' dates. */
    val key: String get() = "%04d-%02d".format(java.util.Locale.ROOT, year, month)

    companion object {
        /** Parses a "yyyy-MM" key; anything else gives null. */
        fun fromKey(key: String): PlaybackMonth? {
            val parts = key.split('-')
            if (parts.size < 2) return null
            val year = parts[0].toIntOrNull() ?: return null
            val month = parts[1].toIntOrNull()?.takeIf { it in 1..12 } ?: return null
            return PlaybackMonth(year, month)
        }
    }
}
