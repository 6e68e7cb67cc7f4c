package com.example.LyricBox

/** itemsIndexed 的 key 适配：按索引取出条目后交给 [key]。 */
class ItemsIndexedKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or get throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
