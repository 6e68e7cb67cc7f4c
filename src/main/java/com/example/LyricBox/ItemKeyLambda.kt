package com.example.LyricBox

/**
 * Turns a key function of row index and row files into index-only form; index must be within
 * items.
 */
private class ItemKeyLambda(
    private val key: (Int, List<AudioFile>) -> Any,
    private val items: List<List<AudioFile>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
