/*
 * Packs many different callbacks into one Function1 class. Each instance holds a type code and
 * four untyped slots. invoke switches on the type, casts the slots to the chosen target's
 * parameter types and always adds its own argument p1 last. Several constructors fix the type (6,
 * 7 or 12) or take it from the caller, and they assign the slots in different orders. Each branch
 * reads the slots in its own order, so which slot holds what depends on both the constructor and
 * the type.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.foundation.lazy.layout.PrefetchScheduler
import androidx.compose.foundation.text.CoreTextFieldKt
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionStateKt
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt
import androidx.compose.foundation.text.input.internal.selection.TextToolbarState
import androidx.compose.material3.FloatingActionButtonMenuKt
import androidx.compose.material3.SearchBarState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.JvmAnnotatedString_jvmAndAndroidKt
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.unit.Density
import com.example.LyricBox.AppUCropThemeColors
import com.example.LyricBox.ArtistsActivityKt
import com.example.LyricBox.AudioFile
import com.example.LyricBox.LyricPreviewActivityKt
import com.example.LyricBox.LyricSettingsBottomSheetKt
import com.example.LyricBox.LyricTimingActivityKt
import com.example.LyricBox.LyricTimingScreenParameters
import com.example.LyricBox.MusicLibraryActivityKt
import com.example.LyricBox.MusicPlaybackController
import com.example.LyricBox.PlaylistScreensKt
import com.example.LyricBox.SettingsActivityKt
import com.example.LyricBox.SongInfoBottomSheetKt
import com.example.LyricBox.SongMetadataEditActivityKt
import kotlin.jvm.internal.Ref

class SwitchFunction12 : Function1<Any?, Any?> {
    /**
     * Values 0 to 18 each have a branch. Any other value, including a negative one, falls to the
     * last branch.
     */
    @JvmField val type: Int
    /**
     * The slots have no static type. A slot holding a non-null value of the wrong type fails with
     * ClassCastException only when invoke runs; null passes through every cast.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(fourth: MutableState<*>?, first: MutableState<*>?, second: State<*>?, third: MutableState<*>?) {
        // Fixes type 12, whose branch reads fourth, first, second, third, the same order as these
        // parameters.
        type = 12
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    // Takes the fourth value before the second and third; flag is not used
    constructor(
        type: Int,
        first: Any?,
        fourth: Any?,
        second: Any?,
        third: Any?,
        flag: Boolean
    ) {
        // The caller chooses type, so this form can feed any branch.
        this.type = type
        this.first = first
        this.fourth = fourth
        this.second = second
        this.third = third
    }

    constructor(
        second: CoroutineScope?,
        third: Function1<*, *>?,
        fourth: Function1<*, *>?,
        first: Context?
    ) {
        // Fixes type 7, whose branch reads second, third, fourth, first, matching these
        // parameters.
        type = 7
        this.second = second
        this.third = third
        this.fourth = fourth
        this.first = first
    }

    constructor(
        type: Int,
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?
    ) {
        // The general form stores the slots in natural order, with a type chosen by the caller.
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(
        second: Any?,
        first: Context?,
        fourth: MutableState<*>?,
        third: Any?,
        type: Int
    ) {
        // Type comes last here, and second is taken before first.
        this.type = type
        this.second = second
        this.first = first
        this.fourth = fourth
        this.third = third
    }

    constructor(
        second: List<*>?,
        third: Function1<*, *>?,
        first: Context?,
        fourth: Function0<*>?
    ) {
        // Fixes type 6, whose branch reads second, third, first, fourth, matching these
        // parameters.
        type = 6
        this.second = second
        this.third = third
        this.first = first
        this.fourth = fourth
    }

    /**
     * The value of the called function is returned unchanged. p1's expected type depends on the
     * branch: for example Uri, DisposableEffectScope, List, String, Throwable, Rect, m5 or a
     * context-menu scope.
     */
    override fun invoke(p1: Any?): Any? {
        when (type) {
            // Branches 0 to 5 read the slots in natural order, first to fourth, followed by p1.
            0 -> {
                return ArtistsActivityKt.handleArtistImageUri(
                    this.first as Context?,
                    this.second as AppUCropThemeColors?,
                    this.third as t72<*>?,
                    this.fourth as MutableState<*>?,
                    p1 as Uri?
                )
            }
            1 -> {
                return CoreTextFieldKt.i(
                    this.first as LegacyTextFieldState?,
                    this.second as TextInputService?,
                    this.third as TextFieldValue?,
                    this.fourth as ImeOptions?,
                    p1 as DisposableEffectScope?
                )
            }
            2 -> {
                return FloatingActionButtonMenuKt.i(
                    this.first as Density?,
                    this.second as Function1<*, *>?,
                    this.third as Function0<*>?,
                    this.fourth as Function1<*, *>?,
                    p1 as DrawScope?
                )
            }
            3 -> {
                return JvmAnnotatedString_jvmAndAndroidKt.a(
                    this.first as Ref.ObjectRef<*>?,
                    this.second as Function3<*, *, *, *>?,
                    this.third as AnnotatedString?,
                    this.fourth as oo2?,
                    p1 as List<*>?
                )
            }
            // Branches 1, 4, 8 and 17 receive a DisposableEffectScope as p1.
            4 -> {
                return LazyLayoutKt.e(
                    this.first as LazyLayoutPrefetchState?,
                    this.second as LazyLayoutItemContentFactory?,
                    this.third as SubcomposeLayoutState?,
                    this.fourth as PrefetchScheduler?,
                    p1 as DisposableEffectScope?
                )
            }
            5 -> {
                return LyricPreviewActivityKt.handleLyricPreviewResult(
                    this.first as Function1<*, *>?,
                    this.second as CoroutineScope?,
                    this.third as Function1<*, *>?,
                    this.fourth as MutableState<*>?,
                    p1 as m5<*>?
                )
            }
            // Reads second, third, first, fourth, the order used by the type 6 constructor.
            6 -> {
                return LyricPreviewActivityKt.handleLyricPreviewList(
                    this.second as List<*>?,
                    this.third as Function1<*, *>?,
                    this.first as Context?,
                    this.fourth as Function0<*>?,
                    p1 as List<*>?
                )
            }
            // Reads second, third, fourth, first, the order used by the type 7 constructor.
            7 -> {
                return LyricPreviewActivityKt.handleLyricPreviewText(
                    this.second as CoroutineScope?,
                    this.third as Function1<*, *>?,
                    this.fourth as Function1<*, *>?,
                    this.first as Context?,
                    p1 as String?
                )
            }
            // Reads second, first, fourth, third; branch 11 uses the same order.
            8 -> {
                return LyricSettingsBottomSheetKt.lyricSettingsDisposableEffect(
                    this.second as xl1?,
                    this.first as Context?,
                    this.fourth as MutableState<*>?,
                    this.third as MutableState<*>?,
                    p1 as DisposableEffectScope?
                )
            }
            // Back to natural slot order; p1 is an m5, as in branch 5.
            9 -> {
                return LyricTimingActivityKt.handleTimingScreenAction(
                    this.first as Context?,
                    this.second as State<*>?,
                    this.third as LyricTimingScreenParameters?,
                    this.fourth as MutableState<*>?,
                    p1 as m5<*>?
                )
            }
            // Natural slot order; the float reference in first is passed through to the scrolling
            // logic.
            10 -> {
                return MouseWheelScrollingLogic.a(
                    this.first as Ref.FloatRef?,
                    this.second as MouseWheelScrollingLogic?,
                    this.third as NestedScrollScope?,
                    this.fourth as Function1<*, *>?,
                    p1 as AnimationScope<*, *>?
                )
            }
            // Same slot order as branch 8, with a Throwable as p1.
            11 -> {
                return MusicLibraryActivityKt.runMusicLibraryScreenPlaybackError(
                    this.second as Ref.ObjectRef<*>?,
                    this.first as Context?,
                    this.fourth as MutableState<*>?,
                    this.third as MusicPlaybackController?,
                    p1 as Throwable?
                )
            }
            // Reads fourth first, matching the dedicated type 12 constructor.
            12 -> {
                return MusicLibraryActivityKt.mergeLinesUnitLabel(
                    this.fourth as MutableState<*>?,
                    this.first as MutableState<*>?,
                    this.second as State<*>?,
                    this.third as MutableState<*>?,
                    p1 as Rect?
                )
            }
            // Branches 13, 15 and 17 read first, fourth, second, third.
            13 -> {
                return PlaylistScreensKt.handlePlaylistCoverUri(
                    this.first as Context?,
                    this.fourth as String?,
                    this.second as AppUCropThemeColors?,
                    this.third as t72<*>?,
                    p1 as Uri?
                )
            }
            // Natural order; all four slots must hold AnimationSpec values or null.
            14 -> {
                return SearchBarState.Companion.b(
                    this.first as AnimationSpec<*>?,
                    this.second as AnimationSpec<*>?,
                    this.third as AnimationSpec<*>?,
                    this.fourth as AnimationSpec<*>?,
                    p1 as List<*>?
                )
            }
            // Same order as branch 13, with three MutableState slots after the Context.
            15 -> {
                return SettingsActivityKt.handleSettingsUri(
                    this.first as Context?,
                    this.fourth as MutableState<*>?,
                    this.second as MutableState<*>?,
                    this.third as MutableState<*>?,
                    p1 as Uri?
                )
            }
            // Natural slot order, with a String as p1.
            16 -> {
                return SongInfoBottomSheetKt.handleSongInfoText(
                    this.first as Function1<*, *>?,
                    this.second as AudioFile?,
                    this.third as Function0<*>?,
                    this.fourth as MutableState<*>?,
                    p1 as String?
                )
            }
            // Same order as branch 13, with two String slots last.
            17 -> {
                return SongMetadataEditActivityKt.songMetadataDisposableEffect(
                    this.first as xl1?,
                    this.fourth as MutableState<*>?,
                    this.second as String?,
                    this.third as String?,
                    p1 as DisposableEffectScope?
                )
            }
            // Natural slot order; p1 is the context-menu scope.
            18 -> {
                return TextFieldSelectionStateKt.b(
                    this.first as State<*>?,
                    this.second as ContextMenuState?,
                    this.third as Function2<*, *, *>?,
                    this.fourth as TextFieldSelectionState?,
                    p1 as ContextMenuScope?
                )
            }
            else -> {
                // The fallback branch reads the slots in natural order.
                return TextFieldSelectionState_androidKt.g(
                    this.first as Function0<*>?,
                    this.second as Function0<*>?,
                    this.third as TextFieldSelectionState?,
                    this.fourth as TextToolbarState?,
                    p1 as TextContextMenuSession?
                )
            }

        }
    }
}
