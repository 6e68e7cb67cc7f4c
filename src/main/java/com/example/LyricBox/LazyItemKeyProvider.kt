/*
 * Builds a key for an index from that index and the item at that position.
 */
package com.example.LyricBox

private class LazyItemKeyProvider(
        val key: (Int, Any) -> Any,
        val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
