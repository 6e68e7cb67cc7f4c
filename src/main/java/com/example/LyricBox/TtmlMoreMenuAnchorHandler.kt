/*
 * Callback that stores each reported anchor position in shared state, replacing the earlier one;
 * its argument is non-null, so it can never clear the anchor.
 */
package com.example.LyricBox

internal class TtmlMoreMenuAnchorHandler(
    private val ttmlMoreMenuAnchor: androidx.compose.runtime.MutableState<com.example.LyricBox.ui.components.MenuAnchorPosition?>
) : (com.example.LyricBox.ui.components.MenuAnchorPosition) -> Unit {
    override fun invoke(anchor: com.example.LyricBox.ui.components.MenuAnchorPosition) {
        ttmlMoreMenuAnchor.value = anchor
    }
}
