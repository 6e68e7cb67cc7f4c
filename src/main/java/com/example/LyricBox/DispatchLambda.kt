/*
 * Routes calls by kind through one Function2 implementation: 0 sends the pointer change and
 * offset, with the float ref and callback, to MetadataDragFieldItemDrag.handleDragY. Any other
 * kind sends the composer and int, with the candidate and callback, to
 * showAudioLyricsImportConfirm.
 */
package com.example.LyricBox

import androidx.compose.runtime.Composer
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

// Shared two-argument callback; [kind] selects which target it forwards to.
class DispatchLambda(
    val captured: Any,
    val block: Function1<*, *>,
    val kind: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The casts are unchecked, so a kind paired with captured or block values of the wrong
        // types throws ClassCastException on invocation.
        return when (kind) {
            0 -> {
                MetadataDragFieldItemDrag.handleDragY(
                    captured as Ref.FloatRef,
                    block as Function1<Any?, Unit>,
                    p1 as PointerInputChange,
                    p2 as Offset,
                )
            }

            else -> {
                showAudioLyricsImportConfirm(
                    captured as TimingLyricCandidate,
                    block as Function1<ConfirmOption, Unit>,
                    p1 as Composer,
                    p2 as Int,
                )
            }
        }
    }

}
