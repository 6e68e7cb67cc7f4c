/*
 * Turns an index into the content type of the element at that index. An out-of-range index throws.
 */
package com.example.LyricBox

internal class FoldersItemContentType<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
