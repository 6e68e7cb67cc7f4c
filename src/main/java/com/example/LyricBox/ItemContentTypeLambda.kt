package com.example.LyricBox

/**
 * An out-of-range index throws here, as in the key lambda.
 */
internal class ItemContentTypeLambda(
    private val items: List<QueueUiItem>,
) : (Int) -> Any? {
    // Rows share no content type; the item is still looked up for its index.
    override operator fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
