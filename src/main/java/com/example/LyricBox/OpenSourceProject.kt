/*
 * Plain value record of an open-source project's name, link and description.
 */
package com.example.LyricBox

data class OpenSourceProject(
    val name: String,
    val url: String,
    val description: String,
)
