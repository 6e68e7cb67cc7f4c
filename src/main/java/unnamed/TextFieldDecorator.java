/*
 * Two-argument function object that captures text-field decoration settings and forwards them to a
 * defaults object, together with the call's Composer and int. Type 0 casts the stored receiver to
 * OutlinedTextFieldDefaults and calls f. Any other type casts it to TextFieldDefaults and calls h.
 * Both helpers get the same values in the same order, and their result is returned.
 */
package unnamed;

import androidx.compose.foundation.interaction.InteractionSource;
import androidx.compose.material3.OutlinedTextFieldDefaults;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.TextFieldDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.jvm.functions.Function2;

public final class TextFieldDecorator implements Function2 {
    public final int type;
    /**
     * Typed as Object so one class serves both branches; if type does not match the receiver's
     * real class, the cast in invoke throws ClassCastException.
     */
    public final Object receiver;
    public final boolean enabled;
    public final boolean isFocused;
    public final InteractionSource interactionSource;
    public final Modifier modifier;
    public final TextFieldColors colors;
    public final Shape shape;
    public final float horizontalPadding;
    public final float verticalPadding;
    public final int minLines;
    public final int maxLines;

    /**
     * type comes last in this list; pairing it with the wrong defaults class is not caught here
     * and fails only when invoke runs.
     */
    public TextFieldDecorator(Object defaults, boolean enabled, boolean isFocused, InteractionSource interactionSource, Modifier modifier, TextFieldColors colors, Shape shape, float horizontalPadding, float verticalPadding, int minLines, int maxLines, int type) {
        this.type = type;
        this.receiver = defaults;
        this.enabled = enabled;
        this.isFocused = isFocused;
        this.interactionSource = interactionSource;
        this.modifier = modifier;
        this.colors = colors;
        this.shape = shape;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.minLines = minLines;
        this.maxLines = maxLines;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.type) {
            case 0: {
                final OutlinedTextFieldDefaults defaults = (OutlinedTextFieldDefaults) this.receiver;
                final Composer composer = (Composer) arg1;
                // A null second argument throws NullPointerException on unboxing, and a
                // non-Integer throws ClassCastException.
                final int i = ((Integer) arg2).intValue();
                return OutlinedTextFieldDefaults.f(defaults, enabled, isFocused, interactionSource, modifier, colors, this.shape, horizontalPadding, verticalPadding, minLines, maxLines, composer, i);
            }
            default: {
                final TextFieldDefaults defaults = (TextFieldDefaults) this.receiver;
                final Composer composer = (Composer) arg1;
                final int i = ((Integer) arg2).intValue();
                return TextFieldDefaults.h(defaults, enabled, isFocused, interactionSource, modifier, colors, this.shape, this.horizontalPadding, this.verticalPadding, this.minLines, this.maxLines, composer, i);
            }
        }
    }
}
