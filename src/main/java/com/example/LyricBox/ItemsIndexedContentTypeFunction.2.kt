package com.example.LyricBox

/** itemsIndexed 的 contentType 适配：访问条目后始终返回 null。 */
class ItemsIndexedContentTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Out-of-range indexes still throw here, although the value is discarded.
        items[index]
        return null
    }
}
