/*
 * SizeResolver that reports the painter's own intrinsic size inside a replaceable group; transform
 * opens and closes an empty group and returns null.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;

public final class PainterSizeResolver implements SizeResolver {

    @Override
    public long intrinsicSize_bSu_EZI(Painter painter, Composer composer, int $changed) {
        painter.getClass();
        // The start and end group calls must stay paired so the composer's group nesting stays
        // balanced.
        composer.startReplaceableGroup(1955390236);

        long intrinsicSize = painter.getIntrinsicSize_NH_jbRc();

        composer.endReplaceableGroup();
        return intrinsicSize;
    }

    @Override
    public ImageSpec transform(String any, Composer composer, int i) {
        any.getClass();
        composer.startReplaceableGroup(1643297092);
        composer.endReplaceableGroup();
        return null;
    }
}
