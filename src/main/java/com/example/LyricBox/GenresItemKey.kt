/*
 * Turns an index into the non-null key of the element at that index. An out-of-range index throws.
 */
package com.example.LyricBox

internal class GenresItemKey<T>(
    private val items: List<T>,
    private val key: (T) -> Any
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
