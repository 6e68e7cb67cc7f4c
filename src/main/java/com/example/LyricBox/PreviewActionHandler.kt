package com.example.LyricBox

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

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
        else -> toggleControlsOnTap(firstArg as MutableState<Boolean>, secondArg as MutableState<Boolean?>, thirdArg as CoroutineScope, arg as Offset)
    }
}
