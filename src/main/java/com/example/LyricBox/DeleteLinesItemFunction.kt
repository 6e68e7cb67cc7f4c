package com.example.LyricBox

internal class DeleteLinesItemFunction(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    // Content type: all items share the same (null) type.
    override fun invoke(index: Int): Any? {
        // Indexing still throws on an out-of-range index before null is returned.
        items[index]
        return null
    }
}
