/*
 * Wraps the library screen's drag, lift, menu, scroll and preference state in one no-argument
 * callable, so the caller can store it and run it later as a plain () -> Unit. Each call passes
 * every captured value unchanged to either onDragEndSettle or onDragCancelSettle. The instance
 * keeps nothing of its own, and the caller holds the same MutableState and Ref objects, so any
 * write made through them is visible to the caller.
 */
package com.example.LyricBox

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The two Float values are fixed when the instance is built, while the holders, scope and prefs
 * are live references.
 */
class MusicLibraryDeferredAction(
    val flagRef: Ref.BooleanRef,
    val initialLiftProgress: Float,
    val selectedLibraryEntryIndex: MutableState<Int>,
    val finalLiftProgress: Float,
    val overlayRevealProgress: MutableState<Float?>,
    val libraryEntryOffsets: MutableState<FloatArray>,
    val menuInteractionLocked: MutableState<Boolean>,
    val menuVisible: MutableState<Boolean>,
    val activeLibraryEntryIndex: MutableState<Int?>,
    val menuScope: CoroutineScope,
    val settlingLibraryEntryIndex: MutableState<Int?>,
    val animationTargetScroll: MutableState<Float>,
    val scrollAnimationProgress: MutableState<Float>,
    val dragOffset: MutableState<Float>,
    val dragVelocity: MutableState<Float>,
    val dragActive: MutableState<Boolean>,
    val prefs: SharedPreferences,
    val branchIndex: Int
) : () -> Unit {
    // branchIndex selects which of the two drag-settle actions this instance runs.
    override fun invoke() = when (branchIndex) {
        // Only 0 picks the end path; any other branchIndex, including negatives, runs the cancel
        // path.
        0 -> onDragEndSettle(
            flagRef, initialLiftProgress, selectedLibraryEntryIndex, finalLiftProgress, overlayRevealProgress,
            libraryEntryOffsets, menuInteractionLocked, menuVisible, activeLibraryEntryIndex, menuScope,
            settlingLibraryEntryIndex, animationTargetScroll, scrollAnimationProgress, dragOffset, dragVelocity,
            dragActive, prefs
        )
        else -> onDragCancelSettle(
            flagRef, initialLiftProgress, selectedLibraryEntryIndex, finalLiftProgress, overlayRevealProgress,
            libraryEntryOffsets, menuInteractionLocked, menuVisible, activeLibraryEntryIndex, menuScope,
            settlingLibraryEntryIndex, animationTargetScroll, scrollAnimationProgress, dragOffset, dragVelocity,
            dragActive, prefs
        )
    }
}
