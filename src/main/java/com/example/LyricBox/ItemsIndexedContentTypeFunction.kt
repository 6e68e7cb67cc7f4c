package com.example.LyricBox

import kotlin.jvm.functions.Function1

/** Content-type adapter for itemsIndexed; every item has a null content type. */
class ItemsIndexedContentTypeFunction(
    private val items: List<String>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup throws for an out-of-range index before null is returned.
        items[index]
        // Every item gets a null content type, so all rows share one type.
        return null
    }
}
