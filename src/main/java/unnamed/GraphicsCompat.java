/*
 * Static pass-through helpers for Android text, shader and back-navigation APIs: measuring and
 * building single-line BoringLayouts, creating a RuntimeShader from SkSL source and setting its
 * uniforms by fixed names, and registering a back callback at overlay priority. No state is kept,
 * and every method wraps a single platform call. A shader given to the uniform setters has to
 * declare the named uniform in its source, since RuntimeShader rejects unknown names with an
 * exception.
 */
package unnamed;

import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class GraphicsCompat {
    public static BoringLayout.Metrics measureBoring(CharSequence str, TextPaint textPaint, TextDirectionHeuristic textDir) {
        // Returns null when the text is not boring; null metrics make the platform allocate a
        // fresh Metrics, and true enables fallback line spacing.
        return BoringLayout.isBoring(str, textPaint, textDir, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, boolean fallbackLineSpacing, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // The platform constructor takes ellipsize and ellipsizedWidth before the fallback flag,
        // so the arguments are reordered relative to this method's parameters.
        return new BoringLayout(text, paint, width, align, spacingMult, spacingAdd, metrics, includePad, ellipsize, ellipsizedWidth, fallbackLineSpacing);
    }

    public static EditorBoundsInfo.Builder createEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static void setLinearFilter(BitmapShader bitmapShader) {
        bitmapShader.setFilterMode(2);
    }

    public static void setInputTexture(RuntimeShader runtimeShader, BitmapShader albumShader) {
        runtimeShader.setInputShader("uTex", albumShader);
    }

    public static void setResolution(RuntimeShader runtimeShader, float[] resolution) {
        runtimeShader.setFloatUniform("uResolution", resolution);
    }

    public static void setColor(RuntimeShader runtimeShader, int color) {
        runtimeShader.setColorUniform("color", color);
    }

    public static void setFalloff(RuntimeShader runtimeShader, float falloff) {
        runtimeShader.setFloatUniform("falloff", falloff);
    }

    public static void setHeadScale(RuntimeShader runtimeShader, float scale) {
        runtimeShader.setFloatUniform("uHeadScale", scale);
    }

    public static void setTrackTint(RuntimeShader runtimeShader, float[] tint) {
        runtimeShader.setFloatUniform("uTrackTint", tint);
    }

    public static void setTrackAlpha(RuntimeShader runtimeShader, float alpha) {
        runtimeShader.setFloatUniform("uTrackAlpha", alpha);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Unchecked cast; an argument that is not an OnBackInvokedCallback throws
        // ClassCastException.
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, cf callback) {
        // Overlay priority places this callback ahead of those registered at default priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static RuntimeShader createRuntimeShader(String sksl) {
        return new RuntimeShader(sksl);
    }

    public static void setDefaultFalloff(RuntimeShader runtimeShader) {
        // Writes the same falloff uniform as setFalloff, fixed at 1.0.
        runtimeShader.setFloatUniform("falloff", 1.0f);
    }

    public static void setDefaultAngle(RuntimeShader runtimeShader) {
        // 0.7853982 is the float closest to π/4.
        runtimeShader.setFloatUniform("angle", 0.7853982f);
    }

    public static void setAngle(RuntimeShader runtimeShader, float angle) {
        runtimeShader.setFloatUniform("angle", angle);
    }
}
