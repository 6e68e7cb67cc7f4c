package com.example.LyricBox

/** Key adapter for itemsIndexed: passes the index and its item to the key function. */
/** itemsIndexed 的 key 适配：按索引取出条目后交给 [key]。 */
class ItemsIndexedKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Both arguments come from the same index, so key and item stay paired.
     * The index must lie within items, or get throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
