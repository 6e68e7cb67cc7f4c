/*
 * Implements Shape by asking shapeHolder for the current shape on every call and caching the
 * outline that shape produces. The outline is rebuilt only when the shape, size, layout direction
 * or density differs from what shapeHolder stored, and that holder keeps the state between calls.
 */
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class ShapeOutlineAdapter(
    val shapeHolder: CachedShapeProvider,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val current = shapeHolder.shapeProvider()
        // A different shape drops the cached outline, so the check below rebuilds it even when
        // size and density are unchanged.
        if (shapeHolder.cachedShape != current) {
            shapeHolder.cachedShape = current
            shapeHolder.cachedOutline = null
        }
        if (
            shapeHolder.cachedOutline == null
            || shapeHolder.lastSize != size
            || shapeHolder.lastLayoutDirection != layoutDirection
            || shapeHolder.lastDensity != density.density
        ) {
            shapeHolder.lastSize = size
            shapeHolder.lastLayoutDirection = layoutDirection
            // Only density.density is stored and compared, so a Density differing in other fields
            // such as fontScale doesn't trigger a rebuild.
            shapeHolder.lastDensity = density.density
            shapeHolder.cachedOutline = current.createOutline(size, layoutDirection, density)
        }
        return shapeHolder.cachedOutline!!
    }
}
