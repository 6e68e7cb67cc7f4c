/*
 * Private to this file: a piece of text and whether it consumes a ruby token.
 */
package com.example.LyricBox

private data class PreviewRubyAlignedChunk(
    val text: String,
    val consumesRubyToken: Boolean
)
