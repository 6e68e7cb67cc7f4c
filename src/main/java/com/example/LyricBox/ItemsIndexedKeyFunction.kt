package com.example.LyricBox

import kotlin.jvm.functions.Function1

/** Key adapter for itemsIndexed: passes the index and its item to the key function. */
class ItemsIndexedKeyFunction(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>
) : Function1<Int, Any> {
    /**
     * Both arguments come from the same index, so key and item stay paired.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
