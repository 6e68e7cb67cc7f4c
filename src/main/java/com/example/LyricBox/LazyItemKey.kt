/*
 * Turns a per-song key function into an index-based one by applying it to items[index].
 */
package com.example.LyricBox

import com.example.LyricBox.lyrics.models.SongInfo

class LazyItemKey(
    private val key: (SongInfo) -> Any,
    private val items: List<SongInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
