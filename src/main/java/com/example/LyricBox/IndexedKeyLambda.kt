/*
 * Turns a list index into a key by applying the key function to that item.
 */
package com.example.LyricBox

class IndexedKeyLambda(
    private val _key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return _key(item)
    }
}
