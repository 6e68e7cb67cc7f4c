/*
 * Turns a key selector that takes an index and an item into a function that takes only an index.
 */
package com.example.LyricBox

internal class DeleteLinesKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
