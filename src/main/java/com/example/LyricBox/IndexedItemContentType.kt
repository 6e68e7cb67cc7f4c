package com.example.LyricBox

/**
 * Always returns null, but an out-of-range index still throws.
 */
class IndexedItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read only for its index check; no content type is given.
        items[index]
        return null
    }
}
