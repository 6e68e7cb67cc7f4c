/*
 * Zero-argument function that, on invoke, calls one of twelve static methods on a captured
 * TextFieldDecoratorModifierNode, chosen by variant. Variants 1, 2 and 8 to 11 wrap a boolean
 * result in Boolean; the others return the callee's object result directly. Any value outside 0 to
 * 10 takes the default branch.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;

import kotlin.jvm.functions.Function0;

public final class TextFieldDecoratorLambda implements Function0 {
    public final int variant;
    public final TextFieldDecoratorModifierNode node;

    /**
     * The node is stored without a check; a null one reaches the static calls as is.
     */
    public TextFieldDecoratorLambda(TextFieldDecoratorModifierNode node, int variant) {
        this.variant = variant;
        this.node = node;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TextFieldDecoratorModifierNode.j(this.node);
            case 1:
                return Boolean.valueOf(TextFieldDecoratorModifierNode.r(this.node));
            case 2:
                return Boolean.valueOf(TextFieldDecoratorModifierNode.z(this.node));
            case 3:
                return TextFieldDecoratorModifierNode.a(this.node);
            case 4:
                return TextFieldDecoratorModifierNode.p(this.node);
            case 5:
                return TextFieldDecoratorModifierNode.t(this.node);
            case 6:
                return TextFieldDecoratorModifierNode.m(this.node);
            case 7:
                return TextFieldDecoratorModifierNode.i(this.node);
            case 8:
                return Boolean.valueOf(TextFieldDecoratorModifierNode.f(this.node));
            case 9:
                return Boolean.valueOf(TextFieldDecoratorModifierNode.s(this.node));
            case 10:
                return Boolean.valueOf(TextFieldDecoratorModifierNode.o(this.node));
            default:
                // Negative variants and any value above 10 also end up here.
                return Boolean.valueOf(TextFieldDecoratorModifierNode.k(this.node));
        }
    }
}
