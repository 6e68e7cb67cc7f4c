/*
 * Static helpers that create Android text builders. They cover precomputed-text parameters for a
 * paint and classification and selection requests over a character range. There are also two
 * methods with empty bodies.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextSelection;

public abstract class TextBuilders {

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void noOp() {
    }

    public static void noOpAlternate() {
    }

    public static PrecomputedText.Params.Builder newPrecomputedParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static TextClassification.Request.Builder newClassificationRequestBuilder(CharSequence text, int start, int end) {
        // start and end mark the range inside text that the request covers.
        return new TextClassification.Request.Builder(text, start, end);
    }

    public static TextSelection.Request.Builder newSelectionRequestBuilder(CharSequence text, int start, int end) {
        return new TextSelection.Request.Builder(text, start, end);
    }

    public static void buildPrecomputedParams(PrecomputedText.Params.Builder builder) {
        // The built Params object is not returned; callers that need it must call build on the
        // builder themselves.
        builder.build();
    }

}
