package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * One callback type for three handlers. The Any? fields are cast per branch, so a wrong type fails
 * at the cast or at first use.
 */
class PreviewActionHandler(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val branchIndex: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) = when (branchIndex) {
        0 -> onMetadataFieldDragStart(firstArg as Ref.FloatRef, secondArg as (Float, Float) -> Unit, thirdArg as MutableFloatState, arg as Offset)
        1 -> applyChromeLayerTransform(firstArg as LyricPreviewChromeLayout, secondArg as Density, thirdArg as State<Int>, arg as GraphicsLayerScope)
        else -> toggleControlsOnTap(firstArg as MutableState<Boolean>, secondArg as MutableState<Job?>, thirdArg as CoroutineScope, arg as Offset)
    }
}

/**
 * The playback controls panel's layer: in place while the layout shows the controls (the portrait
 * controls, or the temporary ones in landscape), else slid down out of sight by its measured height
 * ([controlsPanelHeightPx]) and the safe area below it, and faded out.
 */
internal fun applyChromeLayerTransform(
    layout: LyricPreviewChromeLayout,
    density: Density,
    controlsPanelHeightPx: State<Int>,
    scope: GraphicsLayerScope
) {
    val shown = if (layout.usePortraitPlaybackLayout) layout.portraitControlsVisible else layout.landscapeTemporaryControlsVisible
    scope.translationY = if (shown) 0f else (controlsPanelHeightPx.value + layout.landscapeSafeAreaInsets.getBottom(density)).toFloat()
    scope.alpha = if (shown) 1f else 0f
}
