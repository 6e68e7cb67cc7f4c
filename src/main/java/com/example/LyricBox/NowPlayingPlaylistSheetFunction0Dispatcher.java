/*
 * Bundles a flag, a callback and five Compose state holders for the now playing sheet, and passes
 * all of them to either the drag end handler or the drag cancel handler on invoke. Both handlers
 * receive the same seven values in the same order.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// No-argument lambda for the now playing sheet's drag handling, body picked by kind.
public final class NowPlayingPlaylistSheetFunction0Dispatcher implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Function2 action;
    /**
     * These references are passed on as they are, so both handlers act on the same state objects
     * the caller created and see each other's writes.
     */
    public final MutableLongState longState;
    public final MutableIntState intState;
    public final MutableState state;
    public final MutableFloatState floatState;
    public final MutableFloatState otherFloatState;

    public NowPlayingPlaylistSheetFunction0Dispatcher(final boolean flag, final Function2 action, final MutableLongState longState, final MutableIntState intState, final MutableState state, final MutableFloatState floatState, final MutableFloatState otherFloatState, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.action = action;
        this.longState = longState;
        this.intState = intState;
        this.state = state;
        this.floatState = floatState;
        this.otherFloatState = otherFloatState;
    }

    @Override
    public final Object invoke() {
        // Kind 0 ends the drag; every other kind, including negative ones, is treated as a cancel.
        switch (this.kind) {
            default: {
                return NowPlayingPlaylistBottomSheetKt$NowPlayingPlaylistBottomSheet$6$1$3$1.onSheetDragCancel(this.flag, this.action, this.longState, this.intState, this.state, this.floatState, this.otherFloatState);
            }
            case 0: {
                return NowPlayingPlaylistBottomSheetKt$NowPlayingPlaylistBottomSheet$6$1$3$1.onSheetDragEnd(this.flag, this.action, this.longState, this.intState, this.state, this.floatState, this.otherFloatState);
            }
        }
    }
}
