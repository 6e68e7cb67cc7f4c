/*
 * Gives every row index the one content type "audio_row", after indexing items.
 */
package com.example.LyricBox

private class KeyedAudioRowContentType(private val items: MutableList<List<AudioFile>>) : (Int) -> Any {

    override fun invoke(row: Int): Any {
        val file = items[row]
        return "audio_row"
    }
}
