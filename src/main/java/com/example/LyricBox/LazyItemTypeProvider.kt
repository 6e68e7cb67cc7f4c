package com.example.LyricBox

/**
 * Every item reports the same null content type, so all items count as one type.
 */
private class LazyItemTypeProvider(
        val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Access keeps the index bounds check; items carry no content type.
        items[index]
        return null
    }
}
