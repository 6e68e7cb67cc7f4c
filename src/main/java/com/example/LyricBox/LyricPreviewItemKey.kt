/*
 * Builds a preview row's lazy list key from its position and data.
 */
package com.example.LyricBox

class LyricPreviewItemKey(val key: (Int, PreviewLyricLineData) -> Any?, val items: List<PreviewLyricLineData>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
