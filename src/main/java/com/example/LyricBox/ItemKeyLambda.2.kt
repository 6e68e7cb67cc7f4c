package com.example.LyricBox

private class ItemKeyLambda(
    private val key: (Int, QueueUiItem) -> Any?,
    private val items: List<QueueUiItem>,
) : (Int) -> Any? {
    /**
     * Index must be within items, or the list lookup throws.
     */
    override operator fun invoke(index: Int): Any? = key(index, items[index])
}
