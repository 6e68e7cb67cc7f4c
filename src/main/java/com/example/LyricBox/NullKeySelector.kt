/*
 * Ignores any item and always returns null, the only value its Nothing? return type allows.
 */
package com.example.LyricBox

internal object NullKeySelector : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
