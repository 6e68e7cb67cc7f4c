/*
 * Shows the lyrics more-menu by writing true to the shared visibility state;
 * CloseLyricsMoreMenuAction does the reverse.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState

class OpenLyricsMoreMenuAction(

    private val showLyricsMoreMenuState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {

        setShowLyricsMoreMenu(

            showLyricsMoreMenuState = showLyricsMoreMenuState,
            show = true
        )
    }
}
