/*
 * One parsed line: time string, agent, timed units, text, translation flag.
 */
package com.example.LyricBox

data class ParsedLine(
    val lineTime: String,
    val agentType: LyricAgentType,
    val timeUnits: List<LyricTimeUnit>,
    val lineText: String,
    val isTranslation: Boolean,
)
