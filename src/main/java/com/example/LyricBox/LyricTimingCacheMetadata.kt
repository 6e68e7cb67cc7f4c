/*
 * Serializable cached form of TTML timing metadata that keeps the timing mode as its raw string
 * and rebuilds TimingTtmlMetadata on demand.
 */
package com.example.LyricBox

import kotlinx.serialization.Serializable

/**
 * The defaults let kotlinx.serialization decode records that lack any field, with the mode falling
 * back to word timing.
 */
@Serializable
internal data class LyricTimingCacheMetadata(
    val xmlLang: String = "",
    val itunesTiming: String = TtmlTimingMode.WORD.rawValue,
    val entries: List<LyricTimingCacheMetadataEntry> = emptyList(),
) {
    fun toTimingTtmlMetadata(): TimingTtmlMetadata {
        return TimingTtmlMetadata(
            xmlLang = xmlLang,
            itunesTiming = TtmlTimingMode.fromRawValue(itunesTiming),
            entries = entries.map { it.toMetaEntry() },
        )
    }
}
