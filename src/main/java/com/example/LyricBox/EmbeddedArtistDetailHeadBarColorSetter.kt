/*
 * Function object that, on each call, stores the given tone as the head-bar content color state.
 */
package com.example.LyricBox

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class EmbeddedArtistDetailHeadBarColorSetter(
    private val headBarContentColor: MutableState<Color>
) : (Color) -> Unit {
    override fun invoke(tone: Color) {
        headBarContentColor.value = tone
    }
}
