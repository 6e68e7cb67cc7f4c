/*
 * Stores where the lyrics more-menu should anchor, passing each reported MenuAnchorPosition to
 * setLyricsMoreMenuAnchor for the shared nullable anchor state.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import com.example.LyricBox.ui.components.MenuAnchorPosition

class LyricsMoreMenuAnchorAction(

    private val anchorState: MutableState<MenuAnchorPosition?>
) : (MenuAnchorPosition) -> Unit {

    override fun invoke(position: MenuAnchorPosition) {

        setLyricsMoreMenuAnchor(

            anchorState = anchorState,
            position = position
        )
    }
}
