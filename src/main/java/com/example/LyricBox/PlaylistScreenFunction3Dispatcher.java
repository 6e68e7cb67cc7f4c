/*
 * Supplies animated-visibility content for the collection detail screen as a Kotlin Function3. It
 * draws either the header content or the actions content from the same captured text, callback,
 * sort menu state, sort type state and theme. invoke expects the visibility scope, the composer
 * and the changed flags, in that order.
 */
package com.example.LyricBox;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Animated content lambda for the collection detail screen, body picked by kind.
public final class PlaylistScreenFunction3Dispatcher implements Function3 {
    public final int kind;
    public final String text;
    public final Function1 action;
    public final MutableState showSortMenu;
    public final MutableState sortType;
    public final CollectionDetailTheme theme;

    public PlaylistScreenFunction3Dispatcher(final String text, final Function1 action, final MutableState showSortMenu, final MutableState sortType, final CollectionDetailTheme theme, final int kind) {
        this.kind = kind;
        this.text = text;
        this.action = action;
        this.showSortMenu = showSortMenu;
        this.sortType = sortType;
        this.theme = theme;
    }

    @Override
    public final Object invoke(Object object, Object object2, Object object3) {
        AnimatedVisibilityScope animatedVisibilityScope = (AnimatedVisibilityScope)object;
        Composer composer = (Composer)object2;
        // The third argument is unboxed from Integer; it carries Compose's change flags and goes
        // unchanged to the content function.
        int changed = (Integer)object3;
        // Kind 0 draws the header content; every other kind draws the actions content.
        switch (this.kind) {
            case 0: {
                return PlaylistScreensKt.CollectionDetailHeaderContent(this.text, this.action, this.showSortMenu, this.sortType, this.theme, animatedVisibilityScope, composer, changed);
            }
            default: {
                return PlaylistScreensKt.CollectionDetailActionsContent(this.text, this.action, this.showSortMenu, this.sortType, this.theme, animatedVisibilityScope, composer, changed);
            }
        }
    }
}
