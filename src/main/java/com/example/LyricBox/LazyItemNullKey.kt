/*
 * A function object that ignores its argument and always returns null.
 */
package com.example.LyricBox

object LazyItemNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
