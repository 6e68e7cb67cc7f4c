/*
 * Turns a per-song content-type function into the index-based form by applying it to items[index].
 */
package com.example.LyricBox

import com.example.LyricBox.lyrics.models.SongInfo

class LazyItemContentType(
    private val contentType: (SongInfo) -> Any?,
    private val items: List<SongInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
