/*
 * Turns a two-argument height callback into a one-argument one by supplying the fixed row index.
 */
package com.example.LyricBox

private class RowMeasuredHeightCallback(
    private val onMeasuredRowHeight: (Int, Int) -> Unit,
    private val index: Int
) : (Int) -> Unit {
    override fun invoke(height: Int) {
        onMeasuredRowHeight(index, height)
    }
}
