/*
 * Maps a list index to the key of the song at that index.
 */
package com.example.LyricBox

internal class PortraitItemsKey(private val key: (AudioFile) -> Any, private val items: List<AudioFile>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return this.key(items[index])
    }
}
