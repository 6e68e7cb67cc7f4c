/*
 * Maps a list index to the content type of the song there; indexes outside items throw.
 */
package com.example.LyricBox

internal class LandscapeItemsContentType(private val contentType: (AudioFile) -> Any?, private val items: List<AudioFile>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.contentType(items[index])
    }
}
