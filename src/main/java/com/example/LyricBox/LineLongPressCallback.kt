/*
 * Zero-argument callback that holds an index and passes it to onLineLongPress.
 */
package com.example.LyricBox

private class LineLongPressCallback(
    private val onLineLongPress: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onLineLongPress(index)
    }
}
