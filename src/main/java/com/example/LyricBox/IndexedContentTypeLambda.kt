/*
 * Looks up the item at an index and returns the wrapped function's content type for it.
 */
package com.example.LyricBox

class IndexedContentTypeLambda(
    private val _contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return _contentType(item)
    }
}
