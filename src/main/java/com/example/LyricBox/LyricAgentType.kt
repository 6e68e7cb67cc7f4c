package com.example.LyricBox

/**
 * Where a lyric line is sung: by the main singer (LEFT), the duet partner (RIGHT), or as a
 * background vocal of the main line before it (BACKGROUND). Stored by name.
 */
enum class LyricAgentType {
    LEFT,
    RIGHT,
    BACKGROUND,
}

/** TTML `ttm:agent type` values. */
enum class LyricTtmlAgentType(val rawValue: String) {
    PERSON("person"),
    GROUP("group"),
    ORGANIZATION("organization"),
    OTHER("other");

    companion object {
        fun fromRawValue(value: String?): LyricTtmlAgentType =
            entries.firstOrNull { it.rawValue.equals(value?.trim(), ignoreCase = true) } ?: PERSON
    }
}

const val DEFAULT_LYRIC_AGENT_ID_MAIN = "v1"
const val DEFAULT_LYRIC_AGENT_ID_DUET = "v2"
const val DEFAULT_LYRIC_AGENT_ID_GROUP = "v1000"

fun defaultLyricAgentIdForType(type: LyricAgentType): String =
    when (type) {
        LyricAgentType.LEFT -> DEFAULT_LYRIC_AGENT_ID_MAIN
        LyricAgentType.RIGHT -> DEFAULT_LYRIC_AGENT_ID_DUET
        LyricAgentType.BACKGROUND -> DEFAULT_LYRIC_AGENT_ID_GROUP
    }

fun defaultLyricAgentInfos(): List<LyricAgentInfo> =
    listOf(
        LyricAgentInfo(DEFAULT_LYRIC_AGENT_ID_MAIN, LyricTtmlAgentType.PERSON),
        LyricAgentInfo(DEFAULT_LYRIC_AGENT_ID_DUET, LyricTtmlAgentType.PERSON),
        LyricAgentInfo(DEFAULT_LYRIC_AGENT_ID_GROUP, LyricTtmlAgentType.GROUP),
    )
