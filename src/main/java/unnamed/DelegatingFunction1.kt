/*
 * Implements one Function1 that stands for many different functions: the integer kind picks one of
 * the numbered cases 0 to 28, or the fallback to Recomposer.b for any other value, and first and
 * second are two values fixed at construction. On invoke, each case casts first, second and the
 * argument p1 to the types its target expects and returns that target's result, except case 10,
 * which fills in a descriptor itself and returns Unit. Nothing is validated up front, so a kind
 * paired with values of the wrong classes fails at the first mismatching cast with an exception.
 * Cases 13, 14 and 18 through 25 hand p1 to DAO save helpers as a SuspendContinuation.
 */
package unnamed

import android.hardware.input.InputManager
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredItemProvider
import androidx.compose.foundation.lazy.grid.LazyGridMeasuredLineProvider
import androidx.compose.foundation.lazy.grid.d
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.material3.a
import androidx.compose.material3.internal.FloatProducer
import androidx.compose.material3.x
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.State
import androidx.compose.runtime.composer.linkbuffer.changelist.Operations
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Density
import com.example.LyricBox.AlbumPlaybackStats
import com.example.LyricBox.ArtistPlaybackStats
import com.example.LyricBox.DailyAlbumPlaybackStats
import com.example.LyricBox.DailyArtistPlaybackStats
import com.example.LyricBox.DailyPlaybackStats
import com.example.LyricBox.DailySongPlaybackStats
import com.example.LyricBox.LyricPreviewActivity
import com.example.LyricBox.LyricSourcePriorityOption
import com.example.LyricBox.MusicLibraryCacheDao_Impl
import com.example.LyricBox.MusicLibraryCacheEntity
import com.example.LyricBox.PlaybackStatsDao_Impl
import com.example.LyricBox.PlaylistDao_Impl
import com.example.LyricBox.SongPlaybackStats
import com.example.LyricBox.applyGraphicsLayer
import com.example.LyricBox.handleFieldFocusChange
import com.example.LyricBox.handleSearchFocusChange
import com.example.LyricBox.itemForIndex
import com.example.LyricBox.onIndexSelected
import com.example.LyricBox.onTextChange
import com.example.LyricBox.scrollToIndex
import com.example.LyricBox.updateList
import com.example.LyricBox.updatePlaybackProgress
import com.example.LyricBox.updatePriority
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Shared lambda implementation: [kind] selects the target, [first] and [second] are the captured values.
 */
class DelegatingFunction1(
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * The callee's value is returned unchanged, and what p1 means depends on kind: an Int index in
     * cases 0, 6, 7 and 15, a Float in 12, a FocusState in 11 and 26.
     */
    override fun invoke(p1: Any?): Any? {
        // kind is a val, so one instance always forwards to the same target for its whole life.
        when (kind) {
            0 -> return (first as LazyGridMeasuredLineProvider).d(
                second as LazyGridMeasuredItemProvider,
                p1 as Int,
            )

            // Only the fact that p1 is a Map is checked; its String keys and List values are
            // unchecked generic casts.
            1 -> return LazySaveableStateHolder.Companion.a(
                first as SaveableStateRegistry,
                second as SaveableStateHolder,
                p1 as Map<String, List<Any?>>,
            )

            2 -> return (first as Placeable).x(
                second as FloatProducer,
                p1 as Placeable.PlacementScope,
            )

            // second is a Ref.ObjectRef box, so the handler reads, and may replace, the current
            // File held in that shared variable rather than a copy taken at construction.
            3 -> return LyricPreviewActivity.handleFailure(
                first as LyricPreviewActivity,
                second as Ref.ObjectRef<File?>,
                p1 as Throwable,
            )

            4 -> return (first as Density).applyGraphicsLayer(
                second as State<Float>,
                p1 as GraphicsLayerScope,
            )

            // The String? cast lets a null argument through to onTextChange.
            5 -> return (first as MutableState<Uri?>).onTextChange(
                second as MutableLongState,
                p1 as String?,
            )

            // These casts only check List and Map; the String and Int element types are not
            // checked here.
            6 -> return (first as List<String>).itemForIndex(
                second as Map<String, Int>,
                p1 as Int,
            )

            // Here p1 comes first and the captured states follow, the same order as case 12.
            7 -> return onIndexSelected(
                p1 as Int,
                first as MutableIntState,
                second as MutableState<Boolean>,
            )

            // second is itself a function, taken as Function1<List<Any?>, Unit>, and passed on
            // together with the new list p1.
            8 -> return (first as SnapshotStateList<List<String>>).updateList(
                second as Function1<List<Any?>, Unit>,
                p1 as List<Any?>,
            )

            // p1 must be a Pair, but its String and Int parts aren't checked by this cast.
            9 -> return (first as SnapshotStateMap<String, Int>).updatePriority(
                second as LyricSourcePriorityOption,
                p1 as Pair<String, Int>,
            )

            // Builds a two-element descriptor from the captured key and value serializers, with p1
            // as the builder being filled in.
            10 -> {
                val keySerializer = first as ElementSerializer
                val valueSerializer = second as ElementSerializer
                val builder = p1 as DescriptorBuilder
                DescriptorBuilder.addElement(builder, "key", keySerializer.descriptor)
                DescriptorBuilder.addElement(builder, "value", valueSerializer.descriptor)
                // Returns Unit because this case calls two functions for their effect instead of
                // returning a callee's result.
                return Unit
            }

            11 -> return (first as SoftwareKeyboardController).handleSearchFocusChange(
                second as MutableState<Float>,
                p1 as FocusState,
            )

            12 -> return updatePlaybackProgress(
                p1 as Float,
                first as MutableFloatState,
                second as MutableState<Boolean>,
            )

            // first is the DAO and second the entity to save, with p1 passed last as the
            // continuation; cases 14 and 18 to 24 follow the same shape, and 25 differs only in
            // taking a Long? continuation.
            13 -> return MusicLibraryCacheDao_Impl.saveEntity(
                first as MusicLibraryCacheDao_Impl,
                second as MusicLibraryCacheEntity,
                p1 as SuspendContinuation<Unit?>,
            )

            14 -> return MusicLibraryCacheDao_Impl.saveEntities(
                first as MusicLibraryCacheDao_Impl,
                second as List<MusicLibraryCacheEntity?>,
                p1 as SuspendContinuation<Unit?>,
            )

            15 -> return (first as LazyListState).scrollToIndex(
                second as MutableState<Boolean>,
                p1 as Int,
            )

            // p1 is passed without any cast, so any value, null included, reaches the callee; case
            // 17 does the same for the Operations class of the gapbuffer package, told apart by
            // its full name.
            16 -> return Operations.a(
                first as Operations,
                second as String,
                p1,
            )

            17 -> return androidx.compose.runtime.composer.gapbuffer.changelist.Operations.a(
                first as androidx.compose.runtime.composer.gapbuffer.changelist.Operations,
                second as String,
                p1,
            )

            18 -> return PlaybackStatsDao_Impl.saveAlbumStats(
                first as PlaybackStatsDao_Impl,
                second as AlbumPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            19 -> return PlaybackStatsDao_Impl.saveDailyArtistStats(
                first as PlaybackStatsDao_Impl,
                second as DailyArtistPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            20 -> return PlaybackStatsDao_Impl.saveArtistStats(
                first as PlaybackStatsDao_Impl,
                second as ArtistPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            21 -> return PlaybackStatsDao_Impl.saveDailySongStats(
                first as PlaybackStatsDao_Impl,
                second as DailySongPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            22 -> return PlaybackStatsDao_Impl.saveDailyStats(
                first as PlaybackStatsDao_Impl,
                second as DailyPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            23 -> return PlaybackStatsDao_Impl.saveSongStats(
                first as PlaybackStatsDao_Impl,
                second as SongPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            24 -> return PlaybackStatsDao_Impl.saveDailyAlbumStats(
                first as PlaybackStatsDao_Impl,
                second as DailyAlbumPlaybackStats,
                p1 as SuspendContinuation<Unit?>,
            )

            25 -> return PlaylistDao_Impl.saveItems(
                first as PlaylistDao_Impl,
                second as List<*>,
                p1 as SuspendContinuation<Long?>,
            )

            // second may be null here, unlike case 11 where the keyboard controller is cast as
            // non-null.
            26 -> return handleFieldFocusChange(
                first as Function1<Any?, Unit>,
                second as SoftwareKeyboardController?,
                p1 as FocusState,
            )

            27 -> return (first as InputManager).a(
                second as MutableState<Any?>,
                p1 as DisposableEffectScope,
            )

            // second must be a non-null Throwable, while p1 may be null.
            28 -> return Recomposer.f(
                first as Recomposer,
                second as Throwable,
                p1 as Throwable?,
            )

            else -> return Recomposer.b(
                first as ControlledComposition,
                second as MutableObjectScatterSet,
                p1,
            )
        }
    }
}
