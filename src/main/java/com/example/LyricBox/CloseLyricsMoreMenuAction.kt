/*
 * Hides the lyrics more-menu by writing false to the shared visibility state through
 * setShowLyricsMoreMenu.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class CloseLyricsMoreMenuAction(

    private val showLyricsMoreMenuState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {

        setShowLyricsMoreMenu(

            showLyricsMoreMenuState = showLyricsMoreMenuState,
            show = false
        )
    }
}
