/*
 * Packs many one-argument callbacks into a single class. Each instance carries a target and a
 * selector, and invoke casts the target and the argument to the types that selector expects before
 * forwarding them to the matching call. Some selectors do their work inline, such as unlocking a
 * mutex, filling a serial descriptor builder or setting a database. If a selector is paired with
 * the wrong types, invoke fails with ClassCastException; construction does not catch it.
 */
package unnamed

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.content.ReceiveContentNode
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RulerAlignmentKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.text.input.internal.RecordingInputConnection
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerKt
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.saveable.RememberSaveableKt
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.RenderEffect
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.unit.Density

import com.example.LyricBox.AudioFile
import com.example.LyricBox.DsdPlaybackState
import com.example.LyricBox.LyricPreviewActivity
import com.example.LyricBox.LyricTimingScreenParameters
import com.example.LyricBox.MusicLibraryActivity
import com.example.LyricBox.MusicPlaybackService
import com.example.LyricBox.NewPreviewLyricLine
import com.example.LyricBox.PermissionGuideActivity
import com.example.LyricBox.applyRenderEffect
import com.example.LyricBox.compareLyricLines
import com.example.LyricBox.lookupLyricValue
import com.example.LyricBox.isSameAudioFile
import com.example.LyricBox.onTimingAudioSelected

import kotlin.text.`MatcherMatchResult$groups$1`

// Shared Function1 whose behaviour is picked by [selector].
class SwitchFunction1(
    val target: Any,
    val selector: Int,
) : Function1<Any?, Any?> {
    /**
     * Builds the unlock callback by pairing selector 11 with the mutex as the target.
     */
    constructor(mutex: SimpleMutex, owner: OwnedContinuation) : this(mutex, 11)

    /**
     * Any selector outside 0..28, negative ones included, falls to the last branch and is treated
     * as the ScrollingLogic case.
     */
    override fun invoke(p1: Any?): Any? =
        when (selector) {
            0 -> LazyStaggeredGridIntervalContent.f(target as StaggeredGridItemSpan, p1 as Int)
            1 -> LazyStaggeredGridState.c(target as LazyStaggeredGridState, p1 as Float)
            2 -> LyricPreviewActivity.onProgressChange(target as LyricPreviewActivity, p1 as Float)
            3 -> applyRenderEffect(target as RenderEffect, p1 as GraphicsLayerScope)
            4 -> compareLyricLines(target as NewPreviewLyricLine, p1 as NewPreviewLyricLine)
            // The argument order is reversed here: p1 is the key string and target is the map it
            // is looked up in.
            5 -> lookupLyricValue(p1 as String, target as Map<*, *>)
            6 -> onTimingAudioSelected(target as LyricTimingScreenParameters, p1 as AudioFile)
            7 -> `MatcherMatchResult$groups$1`.g(target as `MatcherMatchResult$groups$1`, p1 as Int)
            8 -> MusicLibraryActivity.onSearchQueryChange(target as MusicLibraryActivity, p1 as String)
            9 -> isSameAudioFile(target as AudioFile, p1 as AudioFile)
            10 -> MusicPlaybackService.onDsdStateChange(target as MusicPlaybackService, p1 as DsdPlaybackState)
            // Ignores p1, unlocks with a null owner, and returns Unit as the Function1 result.
            11 -> {
                (target as SimpleMutex).unlock(null)
                Unit
            }
            12 -> NavigationDrawerKt.G(target as DrawerState, p1 as Density)
            // Copies the serializer's annotations onto the builder and adds no elements.
            13 -> {
                val serializer = target as ObjectTypeSerializer
                val builder = p1 as DescriptorBuilder
                builder.annotations = serializer.annotations
                Unit
            }
            14 -> PaddingKt.e(target as PaddingValues, p1 as InspectorInfo)
            15 -> PermissionGuideActivity.onPermissionRequest(target as PermissionGuideActivity, p1 as String)
            // Formats element p1 as its name, a colon and a space, then that element's serial
            // name. For example, element id with serial name kotlin.Int gives "id: kotlin.Int".
            16 -> {
                val descriptor = target as Descriptor
                val index = p1 as Int
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            // Describes the value as two elements: a string "type", then a contextual "value". The
            // value's serial name wraps the base class's simple name; for example, base class
            // Shape gives kotlinx.serialization.Polymorphic<Shape>.
            17 -> {
                val serializer = target as PolymorphicTypeSerializer
                val builder = p1 as DescriptorBuilder
                String.stringSerializer()
                builder.element("type", StringTypeSerializer.descriptor)
                builder.element(
                    "value",
                    buildDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">",
                        ContextualKind,
                    ),
                )
                builder.annotations = serializer.annotations
                Unit
            }
            18 -> PullToRefreshDefaults.h(target as PullToRefreshState, p1 as ContentDrawScope)
            19 -> PullToRefreshKt.h(target as FloatProducer, p1 as SemanticsPropertyReceiver)
            20 -> ReceiveContentNode.a(target as ReceiveContentNode, p1 as DragAndDropEvent)
            // The only branch that passes p1 on without casting it.
            21 -> Recomposer.c(target as ControlledComposition, p1)
            22 -> Recomposer.g(target as Recomposer, p1 as Throwable)
            23 -> RecordingInputConnection.a(target as RecordingInputConnection, p1 as EditCommand)
            24 -> RememberSaveableKt.a(target as Saver<*, *>, p1 as MutableState<*>)
            25 -> {
                (target as ConnectionManager).supportDatabase = p1 as SupportDatabase
                Unit
            }
            // Returns whatever createOpenHelper builds from the configuration passed as p1.
            26 -> (target as LocalDatabase).createOpenHelper(p1 as DatabaseConfig)
            27 -> RulerAlignmentKt.d(target as Measurable, p1 as Placeable.PlacementScope)
            28 -> ScrollState.e(target as ScrollState, p1 as Float)
            else -> ScrollingLogic.a(target as ScrollingLogic, p1 as Offset)
        }
}
