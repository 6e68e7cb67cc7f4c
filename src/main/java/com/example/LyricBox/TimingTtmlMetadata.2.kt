package com.example.LyricBox

const val TIMING_TTML_FIELD_MUSIC_NAME = "musicName"
const val TIMING_TTML_FIELD_ARTISTS = "artists"
const val TIMING_TTML_FIELD_ALBUM = "album"
const val TIMING_TTML_FIELD_SONGWRITER = "songwriter"
const val TIMING_TTML_FIELD_NCM_MUSIC_ID = "ncmMusicId"
const val TIMING_TTML_FIELD_QQ_MUSIC_ID = "qqMusicId"
const val TIMING_TTML_FIELD_SPOTIFY_ID = "spotifyId"
const val TIMING_TTML_FIELD_APPLE_MUSIC_ID = "appleMusicId"
const val TIMING_TTML_FIELD_ISRC = "isrc"
const val TIMING_TTML_FIELD_TTML_AUTHOR_GITHUB = "ttmlAuthorGithub"
const val TIMING_TTML_FIELD_TTML_AUTHOR_GITHUB_LOGIN = "ttmlAuthorGithubLogin"

/**
 * The artist is ignored so both presets share the provider signature. For example, " Song " gives
 * ["Song"] and a blank title gives an empty list.
 */
private fun singletonTitleOrEmpty(sourceTitle: String, @Suppress("UNUSED_PARAMETER") sourceArtist: String): List<String> =
    sourceTitle.trim().takeIf { it.isNotEmpty() }?.let(::listOf).orEmpty()

private fun singletonArtistOrEmpty(@Suppress("UNUSED_PARAMETER") sourceTitle: String, sourceArtist: String): List<String> =
    sourceArtist.trim().takeIf { it.isNotEmpty() }?.let(::listOf).orEmpty()

/**
 * Defaults are applied in this order, and only the first two entries supply source defaults.
 */
val TIMING_TTML_PRESET_FIELDS: List<TimingTtmlPresetFieldDefinition> = listOf(
    TimingTtmlPresetFieldDefinition(
        key = TIMING_TTML_FIELD_MUSIC_NAME,
        defaultValueProvider = ::singletonTitleOrEmpty,
    ),
    TimingTtmlPresetFieldDefinition(
        key = TIMING_TTML_FIELD_ARTISTS,
        defaultValueProvider = ::singletonArtistOrEmpty,
    ),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_ALBUM),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_SONGWRITER),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_NCM_MUSIC_ID),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_QQ_MUSIC_ID),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_SPOTIFY_ID),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_APPLE_MUSIC_ID),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_ISRC),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_TTML_AUTHOR_GITHUB),
    TimingTtmlPresetFieldDefinition(key = TIMING_TTML_FIELD_TTML_AUTHOR_GITHUB_LOGIN),
)

/**
 * Duplicate keys in the preset list would collapse into one entry here.
 */
val TIMING_TTML_PRESET_FIELD_KEYS: Set<String> = TIMING_TTML_PRESET_FIELDS.map { it.key }.toSet()

fun applyTimingTtmlSourceDefaults(
    metadata: TimingTtmlMetadata,
    sourceTitle: String,
    sourceArtist: String,
): TimingTtmlMetadata {
    var current = metadata
    for (definition in TIMING_TTML_PRESET_FIELDS) {
        // A field that already holds any value is kept as is; defaults only fill empty fields.
        if (current.valuesFor(definition.key).isNotEmpty()) {
            continue
        }
        val defaultValues = definition.defaultValueProvider(sourceTitle, sourceArtist)
        // An empty default leaves the field untouched rather than writing an empty list.
        if (defaultValues.isNotEmpty()) {
            current = current.withValues(definition.key, defaultValues)
        }
    }
    return current
}

/**
 * With no arguments no field is filled, because a blank title and a blank artist both yield empty
 * defaults.
 */
fun defaultTimingTtmlMetadata(sourceTitle: String = "", sourceArtist: String = ""): TimingTtmlMetadata =
    applyTimingTtmlSourceDefaults(TimingTtmlMetadata(), sourceTitle, sourceArtist)

/**
 * Existing songwriter values take priority; the legacy list is used only when the field is empty.
 */
fun TimingTtmlMetadata.mergeLegacySongwriters(songwriters: List<String>): TimingTtmlMetadata =
    if (valuesFor(TIMING_TTML_FIELD_SONGWRITER).isNotEmpty()) {
        this
    } else {
        withSongwriters(songwriters)
    }

fun TimingTtmlMetadata.withSongwriters(songwriters: List<String>): TimingTtmlMetadata =
    withValues(
        fieldKey = TIMING_TTML_FIELD_SONGWRITER,
        values = songwriters,
    )
