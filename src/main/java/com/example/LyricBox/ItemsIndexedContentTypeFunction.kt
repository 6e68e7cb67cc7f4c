package com.example.LyricBox

/** Content-type adapter for itemsIndexed; every item has a null content type. */
/** itemsIndexed 的 contentType 适配：访问条目后始终返回 null。 */
class ItemsIndexedContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup throws for an out-of-range index before null is returned.
        // Out-of-range indexes still throw here, although the value is discarded.
        items[index]
        // Every item gets a null content type, so all rows share one type.
        return null
    }
}
