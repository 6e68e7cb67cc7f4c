/*
 * Stores one cached key/value metadata pair in serializable form and copies both strings unchanged
 * into a TimingTtmlMetaEntry.
 */
package com.example.LyricBox

import kotlinx.serialization.Serializable

@Serializable
internal data class LyricTimingCacheMetadataEntry(
    val key: String = "",
    val value: String = "",
) {
    fun toMetaEntry(): TimingTtmlMetaEntry {
        return TimingTtmlMetaEntry(
            key = key,
            value = value,
        )
    }
}
