/*
 * Closes the TTML more-menu by writing false to its shared visibility state.
 */
package com.example.LyricBox

internal class HideTtmlMoreMenuAction(
    private val showTtmlMoreMenu: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTtmlMoreMenu.value = false
    }
}
