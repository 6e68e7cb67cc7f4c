/*
 * Zero-argument callback that holds one line and its index and passes both to onLineClick when
 * invoked.
 */
package com.example.LyricBox

private class LineClickCallback(
    private val onLineClick: (Int, NewPreviewLyricLine) -> Unit,
    private val index: Int,
    private val line: NewPreviewLyricLine
) : () -> Unit {
    override fun invoke() {
        onLineClick(index, line)
    }
}
