/*
 * Serializable agent record with an id, a type and a name that defaults to empty.
 */
package com.example.LyricBox

import java.io.Serializable

data class LyricAgentInfo(
    val id: String,
    val type: LyricTtmlAgentType,
    val name: String = "",
) : Serializable
