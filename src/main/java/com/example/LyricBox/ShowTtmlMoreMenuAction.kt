/*
 * Opens the TTML more-menu by writing true to its shared visibility state.
 */
package com.example.LyricBox

internal class ShowTtmlMoreMenuAction(
    private val showTtmlMoreMenu: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTtmlMoreMenu.value = true
    }
}
