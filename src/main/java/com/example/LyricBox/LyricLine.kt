/*
 * Serializable lyric line made of timed units, with translation, agent, key and song part
 * defaulting to empty values or LEFT.
 */
package com.example.LyricBox

import java.io.Serializable

data class LyricLine(
    val timeUnits: List<LyricTimeUnit>,
    val translation: String = "",
    val agentType: LyricAgentType = LyricAgentType.LEFT,
    val lineKey: String = "",
    val agentId: String = defaultLyricAgentIdForType(agentType),
    val translationLanguages: List<String> = emptyList(),
    val songPart: String = ""
) : Serializable
