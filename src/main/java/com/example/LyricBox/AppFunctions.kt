package com.example.LyricBox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import java.io.File

fun colorLuminance(color: Color): Float = color.luminance()

fun titleFromPath(path: String): String = File(path).nameWithoutExtension
