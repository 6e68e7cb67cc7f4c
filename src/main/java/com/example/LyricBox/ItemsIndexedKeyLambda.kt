/*
 * Adapts an index-and-item key function into a key lookup by index alone.
 */
package com.example.LyricBox

internal class ItemsIndexedKeyLambda(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
