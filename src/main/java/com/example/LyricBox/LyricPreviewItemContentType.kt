package com.example.LyricBox

/**
 * Returns null for every valid index. Indexing first makes an out-of-range index throw.
 */
class LyricPreviewItemContentType(val items: List<PreviewLyricLineData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // All items share the default content type
        return null
    }
}
