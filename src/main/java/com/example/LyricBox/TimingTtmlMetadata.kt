/*
 * Keeps TTML metadata as language and timing fields plus an ordered list of meta entries, where
 * one key may appear many times. All edits return copies. valuesFor, withValues and the GitHub
 * helpers match keys ignoring case, while preset membership is checked by exact trimmed key. The
 * top-level preset list drives applyTimingTtmlSourceDefaults, which fills only keys that have no
 * entry yet, in list order, from the source title and artist.
 */
package com.example.LyricBox

import java.io.Serializable

/** TTML 元数据：语言、音译语言、iTunes 计时模式与 meta 条目。 */
data class TimingTtmlMetadata(
  val xmlLang: String = "",
  val transliterationLanguage: String = "",
  val itunesTiming: TtmlTimingMode = TtmlTimingMode.WORD,
  val entries: List<TimingTtmlMetaEntry> = emptyList(),
) : Serializable {
  /**
   * The preset check is case-sensitive, so a key spelled "MusicName" counts as custom.
   */
  fun customEntries(): List<TimingTtmlMetaEntry> =
    entries.filterNot { it.key.trim() in TIMING_TTML_PRESET_FIELD_KEYS }

  /**
   * Only this reader trims values and drops empty ones; valuesFor returns raw values.
   */
  fun songwriterValues(): List<String> =
    valuesFor("songwriter").map { it.trim() }.filter { it.isNotEmpty() }

  fun valuesFor(key: String): List<String> =
    entries.filter { it.key.equals(key, ignoreCase = true) }.map { it.value }

  fun withValues(
    key: String,
    values: List<String>,
  ): TimingTtmlMetadata {
    // Matching entries are removed and the new ones appended, so the key moves to the end.
    // Example: [album=A, songwriter=X, isrc=I] with songwriter=[Y, Z] gives [album=A, isrc=I,
    // songwriter=Y, songwriter=Z]. An empty values list removes the key.
    val normalizedKey = key.trim().takeIf(String::isNotEmpty) ?: return this
    return copy(
      entries =
        entries.filterNot { it.key.equals(normalizedKey, ignoreCase = true) } +
          values.map { value -> TimingTtmlMetaEntry(normalizedKey, value) },
    )
  }

  /** 保留 preset key 条目，其余条目替换为 [customEntries]。 */
  fun withCustomEntries(customEntries: List<TimingTtmlMetaEntry>): TimingTtmlMetadata {
    val presetEntries = entries.filter { it.key.trim() in TIMING_TTML_PRESET_FIELD_KEYS }
    return copy(entries = presetEntries + customEntries)
  }

  /**
   * 按出现顺序将 ttmlAuthorGithub 与 ttmlAuthorGithubLogin 逐一成对，
   * 组数取二者条数的较大值，缺失一侧留空。
   */
  fun githubAuthorPairs(): List<TimingTtmlGithubAuthorPair> {
    val domains = valuesFor("ttmlAuthorGithub")
    val logins = valuesFor("ttmlAuthorGithubLogin")
    // Example: two ttmlAuthorGithub values and one login give two pairs, and the second pair has
    // an empty login.
    val count = maxOf(domains.size, logins.size)
    if (count == 0) return emptyList()
    return (0 until count).map { index ->
      TimingTtmlGithubAuthorPair(
        githubId = domains.getOrNull(index).orEmpty(),
        githubLogin = logins.getOrNull(index).orEmpty(),
      )
    }
  }

  /** 用一组成对结果重建 GitHub 作者字段：先剔除旧的两个 key，再按顺序追加成对条目。 */
  fun withGithubAuthorPairs(pairs: List<TimingTtmlGithubAuthorPair>): TimingTtmlMetadata {
    val withoutGithub =
      entries.filterNot {
        it.key.equals("ttmlAuthorGithub", ignoreCase = true) ||
          it.key.equals("ttmlAuthorGithubLogin", ignoreCase = true)
      }
    // Each pair always writes both keys in their canonical spelling, even when a side is empty.
    // The rebuilt block goes after all other entries.
    val rebuilt = buildList {
      for (pair in pairs) {
        add(TimingTtmlMetaEntry("ttmlAuthorGithub", pair.githubId))
        add(TimingTtmlMetaEntry("ttmlAuthorGithubLogin", pair.githubLogin))
      }
    }
    return copy(entries = withoutGithub + rebuilt)
  }

  /**
   * Timing WORD counts as not visible, and an entry counts only when both its key and value are
   * non-blank.
   */
  fun hasAnyVisibleValue(): Boolean =
    xmlLang.isNotBlank() ||
      transliterationLanguage.isNotBlank() ||
      itunesTiming != TtmlTimingMode.WORD ||
      entries.any { it.key.isNotBlank() && it.value.isNotBlank() }
}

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
 * Takes both source values to fit the provider shape. Only the trimmed title is used, giving one
 * element, or an empty list when it is blank.
 */
private fun singletonTitleOrEmpty(sourceTitle: String, @Suppress("UNUSED_PARAMETER") sourceArtist: String): List<String> =
    sourceTitle.trim().takeIf { it.isNotEmpty() }?.let(::listOf).orEmpty()

private fun singletonArtistOrEmpty(@Suppress("UNUSED_PARAMETER") sourceTitle: String, sourceArtist: String): List<String> =
    sourceArtist.trim().takeIf { it.isNotEmpty() }?.let(::listOf).orEmpty()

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

val TIMING_TTML_PRESET_FIELD_KEYS: Set<String> = TIMING_TTML_PRESET_FIELDS.map { it.key }.toSet()

fun applyTimingTtmlSourceDefaults(
    metadata: TimingTtmlMetadata,
    sourceTitle: String,
    sourceArtist: String,
): TimingTtmlMetadata {
    var current = metadata
    for (definition in TIMING_TTML_PRESET_FIELDS) {
        // Any existing entry blocks the default, even one with a blank value or a key that differs
        // only in case.
        if (current.valuesFor(definition.key).isNotEmpty()) {
            continue
        }
        val defaultValues = definition.defaultValueProvider(sourceTitle, sourceArtist)
        if (defaultValues.isNotEmpty()) {
            // Example: empty metadata with title "  Song " and artist "" gets musicName=Song,
            // while artists gets no entry because its provider returns an empty list.
            current = current.withValues(definition.key, defaultValues)
        }
    }
    return current
}

fun defaultTimingTtmlMetadata(sourceTitle: String = "", sourceArtist: String = ""): TimingTtmlMetadata =
    applyTimingTtmlSourceDefaults(TimingTtmlMetadata(), sourceTitle, sourceArtist)

/**
 * An existing songwriter entry wins even if its value is blank; the list passed in is used only
 * when the key is absent.
 */
fun TimingTtmlMetadata.mergeLegacySongwriters(songwriters: List<String>): TimingTtmlMetadata =
    if (valuesFor(TIMING_TTML_FIELD_SONGWRITER).isNotEmpty()) {
        this
    } else {
        withSongwriters(songwriters)
    }

fun TimingTtmlMetadata.withSongwriters(songwriters: List<String>): TimingTtmlMetadata =
    withValues(
        key = TIMING_TTML_FIELD_SONGWRITER,
        values = songwriters,
    )
