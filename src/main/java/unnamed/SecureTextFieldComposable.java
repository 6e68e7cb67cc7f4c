/*
 * Captures every argument of a secure text field composable so the call can be replayed as a
 * Function2 of a Composer and a changed-flags integer. The single constructor stores the
 * arguments, four flag words and a kind. invoke() passes them in constructor order to
 * SecureTextFieldKt.b for kind 0 or to SecureTextFieldKt.g for any other kind. Both branches
 * receive an identical argument list, so kind only chooses the target.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.foundation.text.input.InputTransformation;
import androidx.compose.foundation.text.input.KeyboardActionHandler;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.material3.SecureTextFieldKt;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.TextFieldLabelPosition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SecureTextFieldComposable implements Function2 {
    /**
     * 0 selects SecureTextFieldKt.b, and every other value selects SecureTextFieldKt.g.
     */
    public final int kind;
    public final InputTransformation inputTransformation;
    /**
     * leading, prefix, trailing, placeholder, innerDecoration, supporting and suffix all share the
     * type Function2, so a swapped pair still compiles; keep their positions aligned with the
     * target's parameters.
     */
    public final Function2 leading;
    public final Function2 prefix;
    public final TextFieldColors colors;
    public final Function2 trailing;
    public final KeyboardOptions keyboardOptions;
    public final KeyboardActionHandler keyboardActions;
    public final Function3 label;
    public final TextFieldLabelPosition labelPosition;
    public final boolean singleLine;
    public final boolean enabled;
    public final Function2 placeholder;
    public final TextStyle textStyle;
    public final Modifier modifier;
    public final Function2 innerDecoration;
    public final Function2 supporting;
    public final Function2 suffix;
    public final TextFieldState state;
    public final Shape shape;
    public final int maxLines;
    public final PaddingValues contentPadding;
    /**
     * Forwarded to the target unchanged; this class applies no masking of its own.
     */
    public final char mask;
    public final MutableInteractionSource interactionSource;
    /**
     * The four flag words are declared out of order but assigned by name, and invoke() passes them
     * as changed1, changed2, changed3, changed4 after interactionSource.
     */
    public final int changed1;
    public final int changed3;
    public final int changed2;
    public final int changed4;

    /**
     * Parameter order matches the target's arguments up to interactionSource and the flag words;
     * kind comes last and is only used to pick the target.
     */
    public SecureTextFieldComposable(TextFieldState textFieldState, Modifier modifier, boolean enabled, TextStyle textStyle, TextFieldLabelPosition labelPosition, Function3 label, Function2 leading, Function2 trailing, Function2 prefix, Function2 suffix, Function2 supporting, Function2 placeholder, boolean singleLine, InputTransformation inputTransformation, int maxLines, char mask, KeyboardOptions keyboardOptions, KeyboardActionHandler keyboardActionHandler, Function2 innerDecoration, Shape shape, TextFieldColors textFieldColors, PaddingValues paddingValues, MutableInteractionSource mutableInteractionSource, int changed1, int changed2, int changed3, int changed4, int kind) {
        this.kind = kind;
        this.state = textFieldState;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.labelPosition = labelPosition;
        this.label = label;
        this.leading = leading;
        this.trailing = trailing;
        this.prefix = prefix;
        this.suffix = suffix;
        this.supporting = supporting;
        this.placeholder = placeholder;
        // singleLine and maxLines are both stored and forwarded as given, with no check here that
        // they agree.
        this.singleLine = singleLine;
        this.inputTransformation = inputTransformation;
        this.maxLines = maxLines;
        this.mask = mask;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActionHandler;
        this.innerDecoration = innerDecoration;
        this.shape = shape;
        this.colors = textFieldColors;
        this.contentPadding = paddingValues;
        this.interactionSource = mutableInteractionSource;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
        this.changed4 = changed4;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int intValue = (Integer) changedObject;
                return SecureTextFieldKt.b(this.state, this.modifier, this.enabled, this.textStyle, this.labelPosition, this.label, this.leading, this.trailing, this.prefix, this.suffix, this.supporting, this.placeholder, this.singleLine, this.inputTransformation, this.maxLines, this.mask, this.keyboardOptions, this.keyboardActions, this.innerDecoration, this.shape, this.colors, this.contentPadding, this.interactionSource, this.changed1, this.changed2, this.changed3, this.changed4, composer, intValue);
            }
            default: {
                Composer composer = (Composer) composerObject;
                int intValue = (Integer) changedObject;
                return SecureTextFieldKt.g(this.state, this.modifier, this.enabled, this.textStyle, this.labelPosition, this.label, this.leading, this.trailing, this.prefix, this.suffix, this.supporting, this.placeholder, this.singleLine, this.inputTransformation, this.maxLines, this.mask, this.keyboardOptions, this.keyboardActions, this.innerDecoration, this.shape, this.colors, this.contentPadding, this.interactionSource, this.changed1, this.changed2, this.changed3, this.changed4, composer, intValue);
            }
        }
    }
}
