/*
 * Pairs a preset field key with a function that builds its default values from the source title
 * and artist.
 */
package com.example.LyricBox

data class TimingTtmlPresetFieldDefinition(
    val key: String,
    val defaultValueProvider: (sourceTitle: String, sourceArtist: String) -> List<String> = { _, _ ->
        emptyList()
    },
)
