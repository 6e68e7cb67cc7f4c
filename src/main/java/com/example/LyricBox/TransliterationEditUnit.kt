package com.example.LyricBox

private data class TransliterationEditUnit(
    val startIndex: Int,
    val indices: List<Int>,
    val text: String,
)
