/*
 * Provides a composable helper that remembers a LayerBackdropState built from a graphics layer and
 * a draw block. Omitted arguments get defaults, and the state is rebuilt only on the first
 * composition or when an argument change is detected.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.GraphicsLayerScopeKt;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.layer.GraphicsLayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class LayerBackdropUtils {
    /**
     * Draw block used when bit 2 of defaultsMask marks function1 as omitted; every such call
     * shares this one instance.
     */
    public static final DrawLambdas defaultDrawBlock = new DrawLambdas(22);

    public static final LayerBackdropState rememberLayerBackdrop(GraphicsLayer graphicsLayer, Function1<? super ContentDrawScope, Unit> function1, Composer composer, int changedFlags, int defaultsMask) {
        // Bit 1 set means the caller omitted graphicsLayer, so a remembered layer is created here.
        if ((defaultsMask & 1) != 0) {
            graphicsLayer = GraphicsLayerScopeKt.rememberGraphicsLayer(composer, 0);
        }
        if ((defaultsMask & 2) != 0) {
            function1 = defaultDrawBlock;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1372206860, i(changedFlags), -1, "com.kyant.backdrop.backdrops.rememberLayerBackdrop (LayerBackdrop.kt:27)");
        }
        // the remembered value is rebuilt when either argument differs from the last composition
        int invalid = ((changedFlags & 0xe ^ 6) > 4 && composer.changed(graphicsLayer) || (changedFlags & 6) == 4 ? 1 : 0)
                | ((changedFlags & 0x70 ^ 0x30) > 32 && composer.changed(function1) || (changedFlags & 0x30) == 32 ? 1 : 0);
        // A pattern of 4 in an argument's flag bits forces a rebuild without asking
        // composer.changed; for example flags 0x24 match that pattern for both arguments.
        Object remembered = composer.rememberedValue();
        // The Empty marker means nothing was remembered yet, so the first composition builds a
        // state whatever the flags say.
        if (invalid != 0 || remembered == Composer.Companion_2.getEmpty()) {
            remembered = new LayerBackdropState(graphicsLayer, function1);
            composer.updateRememberedValue(remembered);
        }
        LayerBackdropState backdrop = (LayerBackdropState) remembered;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return backdrop;
    }

    /**
     * Returns the flags unchanged for the trace call.
     */
    private static int i(int changedFlags) {
        return changedFlags;
    }
}
