/*
 * Describes a font choice by id and display name, and flags whether it is the default.
 */
package com.example.LyricBox

data class LyricCustomFontOption(
    val id: String,
    val displayName: String,
    val isDefault: Boolean
)
