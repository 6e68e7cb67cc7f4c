/*
 * A zero-argument callback that plays the queue entry at an index fixed when the callback is
 * built.
 */
package com.example.LyricBox

private class PlayAtIndexAction(
    private val onPlayAtIndex: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onPlayAtIndex(index)
    }
}
