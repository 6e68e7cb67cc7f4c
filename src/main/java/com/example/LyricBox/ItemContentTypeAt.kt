package com.example.LyricBox

/** Resolves the content type of the item at the given index. */
class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * An index outside items throws before contentType runs. A null result is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
