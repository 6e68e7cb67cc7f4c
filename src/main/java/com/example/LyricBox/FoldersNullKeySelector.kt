/*
 * Ignores whatever item it gets and always returns null as the key.
 */
package com.example.LyricBox

internal object FoldersNullKeySelector : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
