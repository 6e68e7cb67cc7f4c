/*
 * Builds a StaticLayout over the whole CharSequence, copying line spacing, font padding, break
 * strategy and hyphenation from a TextView. A configurer may then adjust the builder before
 * build().
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

public abstract class StaticLayoutFactory {
    public static StaticLayout buildLayout(CharSequence text, Layout.Alignment alignment, int width, int maxLines, TextView view, TextPaint paint, LayoutBuilderConfigurer configurer) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width);
        // A maxLines of -1 means no limit and becomes Integer.MAX_VALUE; any other value is passed
        // through unchanged.
        builder.setAlignment(alignment).setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier()).setIncludePad(view.getIncludeFontPadding()).setBreakStrategy(view.getBreakStrategy()).setHyphenationFrequency(view.getHyphenationFrequency()).setMaxLines(maxLines == -1 ? Integer.MAX_VALUE : maxLines);
        try {
            // Runs after the TextView settings are applied, so the configurer can override any of
            // them.
            configurer.configure(builder, view);
        } catch (ClassCastException ignored) {
            // the builder keeps its current settings
        }
        return builder.build();
    }
}
