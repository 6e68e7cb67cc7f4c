package com.example.LyricBox

/**
 * Turns a key function of row index and row item into index-only form; index must be within
 * items. The item is a row's files (List<AudioFile>) in the library grid and a QueueUiItem in
 * the queue.
 */
internal class ItemKeyLambda<T>(
    private val key: (Int, T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Index must be within items, or the list lookup throws.
     */
    override operator fun invoke(index: Int): Any? = key(index, items[index])
}
