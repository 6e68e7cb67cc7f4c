package com.example.LyricBox

/**
 * Returns null for every valid index. Indexing first makes an out-of-range index throw.
 */
class LyricDisplayAreaItemContentType(val items: List<LyricLine>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // All items share the default content type
        return null
    }
}
