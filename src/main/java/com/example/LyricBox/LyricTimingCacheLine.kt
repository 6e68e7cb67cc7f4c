/*
 * Stores one lyric line as a serializable cache entry with plain string fields, and rebuilds it as
 * a LyricLine by converting each cached time unit.
 */
package com.example.LyricBox

import kotlinx.serialization.Serializable

@Serializable
data class LyricTimingCacheLine(
    val timeUnits: List<LyricTimingCacheUnit> = emptyList(),
    val translation: String = "",
    val agentType: String = "LEFT",
    val lineKey: String = "",
    val agentId: String = "",
    val songPart: String = ""
) {
    fun toLyricLine(): LyricLine {
        // An agentType string that matches no LyricAgentType name becomes LEFT instead of
        // throwing.
        return LyricLine(
            timeUnits = timeUnits.map { it.toLyricTimeUnit() },
            translation = translation,
            agentType = runCatching { LyricAgentType.valueOf(agentType) }.getOrDefault(LyricAgentType.LEFT),
            lineKey = lineKey,
            agentId = agentId.ifBlank {
                // A blank stored agentId falls back to the default id for the parsed type, so an
                // unrecognized type gets the LEFT default.
                defaultLyricAgentIdForType(
                    runCatching { LyricAgentType.valueOf(agentType) }
                        .getOrDefault(LyricAgentType.LEFT)
                )
            },
            songPart = songPart
        )
    }
}
