/*
 * Routes many one-argument callbacks through one Function1 type. Each instance holds up to three
 * captured values plus an integer variant. invoke uses the variant to choose which top-level
 * function, or which inline drawing code, gets those captures along with the call argument. The
 * constructors differ only in which slot each capture lands in. Each branch reads the slots back
 * in the order its target expects, so a capture must be stored in the slot its branch casts. All
 * fields are val, so an instance's captures never change after construction and it can be invoked
 * any number of times.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.foundation.BasicTooltipKt
import androidx.compose.foundation.BasicTooltipState
import androidx.compose.foundation.border.BorderLogic
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.BottomAppBarState
import androidx.compose.material3.DateRangePickerKt
import androidx.compose.material3.DragHandleColors
import androidx.compose.material3.DragHandleKt
import androidx.compose.material3.DragHandleShapes
import androidx.compose.material3.EnterAlwaysSearchBarScrollBehavior
import androidx.compose.material3.FloatingToolbarKt
import androidx.compose.material3.FloatingToolbarState
import androidx.compose.material3.ListItemKt
import androidx.compose.material3.TooltipState
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.media3.exoplayer.ExoPlayer
import com.example.LyricBox.AudioMetadata
import com.example.LyricBox.AudioMetadataSearchActivityKt
import com.example.LyricBox.CustomMetadataFieldsSettingsActivityKt
import com.example.LyricBox.LyricPreviewActivityKt
import com.example.LyricBox.LyricTimingActivityKt
import com.example.LyricBox.MetadataWriteTarget
import kotlin.jvm.internal.Ref

// One class backs several single-argument lambdas; [variant] selects the body that runs.
class DispatchLambda : Function1<Any?, Any?> {
    /**
     * Fixed at construction. Values 0 to 28 have their own branch in invoke. Any other value,
     * negatives included, reaches onTimingsChanged.
     */
    val variant: Int
    /**
     * The three slots have no fixed meaning because each branch casts them its own way. For
     * example, first holds a Ref.FloatRef in variant 1 and an Outline in variant 20.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(text: String?, context: Context?, onResult: Function1<*, *>?) {
        // Variant 25 keeps text in first, context in third and the callback in second. Branch 25
        // reads them back as first, third, second, so onTextSubmitted gets text, context, callback
        // in that order.
        variant = 25
        first = text
        third = context
        second = onResult
    }

    /**
     * Copies the slots to locals, then casts them and the argument to the types the chosen branch
     * needs. Every cast in the forwarding branches is to a nullable type, so a null capture or
     * argument reaches the target unchanged. A non-null value of another type throws
     * ClassCastException before the target runs. Each branch returns its target's result, except
     * variant 20, which returns Unit.
     */
    override fun invoke(value: Any?): Any? {
        val variant = this.variant
        val third = this.third
        val first = this.first
        val second = this.second
        when (variant) {
            // Variant 0 passes a ServiceStateListener, a one-argument function and a no-argument
            // function, with the DisposableEffectScope argument last.
            0 -> return AccessibilityServiceStateProvider_androidKt.f(
                first as ServiceStateListener?,
                second as Function1<*, *>?,
                third as Function0<*>?,
                value as DisposableEffectScope?
            )
            // Variants 1, 2 and 19 share one shape: a FloatRef, an app bar or toolbar state, a
            // second FloatRef, then the AnimationScope argument. Only the state type and the
            // called function differ.
            1 -> return AppBarKt.y(
                first as Ref.FloatRef?,
                second as TopAppBarState?,
                third as Ref.FloatRef?,
                value as AnimationScope<*, *>?
            )
            2 -> return AppBarKt.d(
                first as Ref.FloatRef?,
                second as BottomAppBarState?,
                third as Ref.FloatRef?,
                value as AnimationScope<*, *>?
            )
            // Variant 3 passes the metadata, the preferences and a MutableState, followed by the
            // LazyListScope argument.
            3 -> return AudioMetadataSearchActivityKt.searchResultsContent(
                first as AudioMetadata?,
                second as SharedPreferences?,
                third as MutableState<*>?,
                value as LazyListScope?
            )
            // Variants 4 and 6 both pair a String and a TaskScope with tooltip state and take a
            // SemanticsPropertyReceiver. Variant 4 uses the foundation BasicTooltipState and
            // function. Variant 6 uses the material3 TooltipState and the internal BasicTooltipKt.
            4 -> return BasicTooltipKt.c(
                first as String?,
                second as TaskScope?,
                third as BasicTooltipState?,
                value as SemanticsPropertyReceiver?
            )
            // Variant 5 takes a FocusState argument instead of a semantics receiver. Its TaskScope
            // is in first rather than second.
            5 -> return androidx.compose.material3.internal.BasicTooltipKt.h(
                first as TaskScope?,
                second as MutableState<*>?,
                third as TooltipState?,
                value as FocusState?
            )
            6 -> return androidx.compose.material3.internal.BasicTooltipKt.j(
                first as String?,
                second as TaskScope?,
                third as TooltipState?,
                value as SemanticsPropertyReceiver?
            )
            // Variants 7 and 9 both call the foundation BorderLogic with a brush and the
            // DrawScope. Variant 7 passes a RoundRect and variant 9 a plain Rect. Variant 8 calls
            // the ripple-package BorderLogic with an Outline.Rounded.
            7 -> return BorderLogic.e(
                first as BorderLogic?,
                second as RoundRect?,
                third as Brush?,
                value as DrawScope?
            )
            8 -> return androidx.compose.material3.internal.ripple.BorderLogic.c(
                first as androidx.compose.material3.internal.ripple.BorderLogic?,
                second as Outline.Rounded?,
                third as Brush?,
                value as DrawScope?
            )
            9 -> return BorderLogic.b(
                first as BorderLogic?,
                second as Rect?,
                third as Brush?,
                value as DrawScope?
            )
            // Variant 10 passes the text field state, its value and the offset mapping, with the
            // DrawScope argument last.
            10 -> return CoreTextFieldKt.b(
                first as LegacyTextFieldState?,
                second as TextFieldValue?,
                third as OffsetMapping?,
                value as DrawScope?
            )
            // Variant 11 passes its three MutableFloatState captures in slot order, with the
            // Density argument.
            11 -> return CustomMetadataFieldsSettingsActivityKt.applyFieldDensity(
                first as MutableFloatState?,
                second as MutableFloatState?,
                third as MutableFloatState?,
                value as Density?
            )
            // Variants 12 and 13 come from the constructor that stores the function in second, so
            // second is passed first here. In variant 12 both leading parameters are Function1, so
            // swapping them would still compile but would hand each callback to the wrong
            // parameter.
            12 -> return CustomMetadataFieldsSettingsActivityKt.onFieldPositioned(
                second as Function1<*, *>?,
                first as Function1<*, *>?,
                third as MutableFloatState?,
                value as LayoutCoordinates?
            )
            // Variant 13 passes the callback, a Set and a MetadataWriteTarget, with the Boolean
            // argument.
            13 -> return CustomMetadataFieldsSettingsActivityKt.onWriteTargetChecked(
                second as Function1<*, *>?,
                first as Set<*>?,
                third as MetadataWriteTarget?,
                value as Boolean?
            )
            // Variant 14 passes two captured Long values and a two-argument function, with the
            // Long argument. Any of them may be null.
            14 -> return DateRangePickerKt.z(
                first as Long?,
                second as Long?,
                third as Function2<*, *, *>?,
                value as Long?
            )
            // Variant 15 passes the context menu data, a Context and the menu session, with the
            // ContextMenuScope argument.
            15 -> return DefaultTextContextMenuDropdownProvider_androidKt.j(
                first as TextContextMenuData?,
                second as Context?,
                third as TextContextMenuSession?,
                value as ContextMenuScope?
            )
            // Variants 16 and 17 pair drag handle shapes or colors with a State and a
            // MutableState. Variant 16 takes a GraphicsLayerScope and variant 17 a DrawScope.
            16 -> return DragHandleKt.a(
                first as DragHandleShapes?,
                second as State<*>?,
                third as MutableState<*>?,
                value as GraphicsLayerScope?
            )
            17 -> return DragHandleKt.e(
                first as DragHandleColors?,
                second as State<*>?,
                third as MutableState<*>?,
                value as DrawScope?
            )
            // Variant 18 comes from the three-argument constructor that stores the provider in
            // third. It passes the provider first, then the two animation specs, then the List
            // argument.
            18 -> return EnterAlwaysSearchBarScrollBehavior.Companion.a(
                third as Function0<*>?,
                first as AnimationSpec<*>?,
                second as DecayAnimationSpec<*>?,
                value as List<*>?
            )
            19 -> return FloatingToolbarKt.E(
                first as Ref.FloatRef?,
                second as FloatingToolbarState?,
                third as Ref.FloatRef?,
                value as AnimationScope<*, *>?
            )
            20 -> {
                // These casts are non-null, so a null or wrong-typed capture throws here, before
                // anything is translated or drawn.
                val outline = first as Outline
                val path = second as Path
                val painter = third as OutlinePainter
                val scope = value as DrawScope
                // Draws the outline shifted by one pixel on both axes.
                scope.drawContext.transform.translate(1.0f, 1.0f)
                // The translate runs before try, so the finally block undoes exactly one translate
                // even if clipping or drawing throws. Without it, later drawing in the same
                // DrawScope would stay offset by (1, 1).
                try {
                    val canvas: Canvas = scope.drawContext.canvas
                    // save and restore bracket the clip so it applies only to this outline.
                    canvas.save()
                    OutlineClip.clip(canvas, outline, path)
                    canvas.drawOutline(outline, painter.paint)
                    canvas.restore()
                } finally {
                    scope.drawContext.transform.translate(-1.0f, -1.0f)
                }
                // Variant 20 draws in place instead of forwarding to a function, so it returns
                // Unit itself.
                return Unit
            }
            // Variant 21 passes a Density, a Shape and a State, with the GraphicsLayerScope
            // argument.
            21 -> return ListItemKt.o(
                first as Density?,
                second as Shape?,
                third as State<*>?,
                value as GraphicsLayerScope?
            )
            // Variant 22's slots come from the callback/action/state constructor: second holds the
            // callback, third the action and first the state. They are passed back in that
            // constructor order.
            22 -> return LyricPreviewActivityKt.onPreviewAction(
                second as Function1<*, *>?,
                third as Function0<*>?,
                first as MutableState<*>?,
                value as PreviewAction?
            )
            // Variants 23 and 27 both pass SharedPreferences first and receive the changed value
            // as the argument: a Boolean for 23 and an Int for 27.
            23 -> return LyricPreviewActivityKt.onTogglePreference(
                first as SharedPreferences?,
                second as Function1<*, *>?,
                third as MutableState<*>?,
                value as Boolean?
            )
            // Variant 24 passes the player and two states, with the DisposableEffectScope
            // argument.
            24 -> return LyricPreviewActivityKt.playerDisposableEffect(
                first as ExoPlayer?,
                second as MutableState<*>?,
                third as State<*>?,
                value as DisposableEffectScope?
            )
            // Reads first, third, second to match the text/context/callback constructor.
            25 -> return LyricPreviewActivityKt.onTextSubmitted(
                first as String?,
                third as Context?,
                second as Function1<*, *>?,
                value as String?
            )
            // Variant 26 passes two MutableState captures and a MutableIntState, with the Int
            // argument.
            26 -> return LyricPreviewActivityKt.onIndexChanged(
                first as MutableState<*>?,
                second as MutableState<*>?,
                third as MutableIntState?,
                value as Int?
            )
            27 -> return LyricPreviewActivityKt.onIntPreferenceChanged(
                first as SharedPreferences?,
                second as MutableIntState?,
                third as MutableState<*>?,
                value as Int?
            )
            // Variant 28 passes the preferences and two MutableFloatState captures, with the
            // DisposableEffectScope argument.
            28 -> return LyricPreviewActivityKt.floatPreferencesEffect(
                first as SharedPreferences?,
                second as MutableFloatState?,
                third as MutableFloatState?,
                value as DisposableEffectScope?
            )
            else -> return LyricTimingActivityKt.onTimingsChanged(
                second as Function1<*, *>?,
                first as Function1<*, *>?,
                third as List<*>?,
                value as Map<*, *>?
            )
        }
    }

    /**
     * General constructor: captures go into slots in parameter order and the variant is taken as
     * given. The caller must choose a variant whose branch casts each slot to the type actually
     * stored there.
     */
    constructor(first: Any?, second: Any?, third: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Always builds variant 18. The provider lands in third and the two specs in first and second.
     */
    constructor(provider: Function0<*>?, animationSpec: AnimationSpec<*>?, decayAnimationSpec: DecayAnimationSpec<*>?) {
        variant = 18
        third = provider
        first = animationSpec
        second = decayAnimationSpec
    }

    /**
     * Stores the function in second and the other captures in first and third. Branches 12, 13 and
     * the fallback branch therefore read second before first.
     */
    constructor(function: Function1<*, *>?, first: Any?, third: Any?, variant: Int) {
        this.variant = variant
        second = function
        this.first = first
        this.third = third
    }

    /**
     * Always builds variant 22. The state goes in first even though it is the last parameter.
     */
    constructor(callback: Function1<*, *>?, action: Function0<*>?, state: MutableState<*>?) {
        variant = 22
        second = callback
        third = action
        first = state
    }
}
