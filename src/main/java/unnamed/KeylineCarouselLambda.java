/*
 * Defers a call as a Function1 selected by kind. Kinds 0 and 1 pass size, an Arrangement and
 * offset to KeylinesKt.a or KeylinesKt.b together with the argument cast to KeylineListScope. Kind
 * 2 passes a Placeable, size and offset to StyleInnerNode.a with the argument cast to
 * Placeable.PlacementScope.
 */
package unnamed;

import androidx.compose.foundation.style.StyleInnerNode;
import androidx.compose.material3.carousel.Arrangement;
import androidx.compose.material3.carousel.KeylineListScope;
import androidx.compose.material3.carousel.KeylinesKt;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class KeylineCarouselLambda implements Function1 {
    public final float size;
    public final Object content;
    public final float offset;
    public final int kind;

    public KeylineCarouselLambda(Placeable content, float size, float offset) {
        this.kind = 2;
        this.content = content;
        this.size = size;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object density) {
        int i = kind;
        float offset = this.offset;
        float size = this.size;
        Object content = this.content;
        switch (i) {
            case 0:
                return KeylinesKt.a(size, (Arrangement) content, offset, (KeylineListScope) density);
            case 1:
                return KeylinesKt.b(size, (Arrangement) content, offset, (KeylineListScope) density);
            default:
                return StyleInnerNode.a((Placeable) content, size, offset, (Placeable.PlacementScope) density);
        }
    }

    /**
     * Intended for kinds 0 and 1: any other value sends invoke() to the Placeable branch, whose
     * cast of the Arrangement would fail.
     */
    public KeylineCarouselLambda(float size, Arrangement arrangement, float offset, int i) {
        this.kind = i;
        this.size = size;
        this.content = arrangement;
        this.offset = offset;
    }
}
