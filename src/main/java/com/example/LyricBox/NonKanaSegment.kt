package com.example.LyricBox

/** 由非假名字符组成的片段。 */
internal data class NonKanaSegment(val chars: List<LyricCharRef>)
