/*
 * Turns vertical drags on a lyric scrollbar into list jumps. Each drag start and move maps the
 * pointer's y position to a progress fraction, stores it in shared state, and scrolls the lazy
 * list to the matching item. The dragging flag, progress, alpha and hide-timer job are
 * MutableState objects owned by the caller. Every start, move, end and cancel calls
 * resetScrollbarHideTimer with that same state.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * thumbHeightPx, scrollRangePx, maxScrollIndex and hasScrollableContent are fixed at construction;
 * the position-to-index mapping keeps using them until a new handler is made.
 */
class LyricScrollbarDragHandler(
    private val thumbHeightPx: Float,
    private val scrollRangePx: Float,
    private val maxScrollIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val scrollbarHideTimerJob: MutableState<Job?>,
    private val targetScrollbarAlpha: MutableState<Float>,
    private val lyricScrollbarDragging: MutableState<Boolean>,
    private val lyricScrollbarProgress: MutableState<Float>,
    private val lazyListState: LazyListState,
    private val hasScrollableContent: Boolean
) : PointerInputEventHandler {
    /**
     * The end and cancel logic takes all state as arguments, so it reads no instance fields.
     */
    companion object {
        /**
         * Clears the dragging flag and restarts the hide timer; onDragCancel does exactly the
         * same, so an interrupted drag leaves the same state as a finished one.
         */
        fun onDragEnd(
            coroutineScope: CoroutineScope,
            lyricScrollbarDragging: MutableState<Boolean>,
            scrollbarHideTimerJob: MutableState<Job?>,
            targetScrollbarAlpha: MutableState<Float>
        ) {
            lyricScrollbarDragging.value = false
            resetScrollbarHideTimer(coroutineScope, scrollbarHideTimerJob, targetScrollbarAlpha)

        }

        fun onDragCancel(
            coroutineScope: CoroutineScope,
            lyricScrollbarDragging: MutableState<Boolean>,
            scrollbarHideTimerJob: MutableState<Job?>,
            targetScrollbarAlpha: MutableState<Float>
        ) {
            lyricScrollbarDragging.value = false
            resetScrollbarHideTimer(coroutineScope, scrollbarHideTimerJob, targetScrollbarAlpha)

        }
    }

    /**
     * detectDragGestures suspends for as long as the pointer input block runs, handling one drag
     * after another.
     */
    override suspend fun PointerInputScope.invoke() {
        // Subtracting half the thumb height keeps the thumb's centre under the finger. With
        // thumbHeightPx 40, scrollRangePx 400 and y 220, progress is (220 - 20) / 400 = 0.5, and
        // with maxScrollIndex 10 the list jumps to item 5. A y below 20 clamps to 0, and a y above
        // 420 clamps to 1.
        detectDragGestures(
            onDragStart = { offset ->
                resetScrollbarHideTimer(
                    coroutineScope,
                    scrollbarHideTimerJob,
                    targetScrollbarAlpha
                )
                lyricScrollbarDragging.value = true
                // Centre the thumb on the touch point and map it onto the scroll range
                lyricScrollbarProgress.value = if (hasScrollableContent) {
                    ((offset.y - thumbHeightPx / 2f) / scrollRangePx).coerceIn(
                        0f,
                        1f
                    )
                } else {
                    // Without scrollable content the thumb stays at the top and the target index
                    // works out to 0.
                    0f
                }
                val targetIndex = (lyricScrollbarProgress.value * maxScrollIndex).toInt()
                    .coerceIn(0, maxScrollIndex)
                coroutineScope.launch {
                    // scrollToItem jumps without animation, and it runs in its own coroutine so
                    // the gesture callback does not wait for the scroll.
                    lazyListState.scrollToItem(targetIndex)
                }
            },
            onDragEnd = { onDragEnd(coroutineScope, lyricScrollbarDragging, scrollbarHideTimerJob, targetScrollbarAlpha) },
            onDragCancel = { onDragCancel(coroutineScope, lyricScrollbarDragging, scrollbarHideTimerJob, targetScrollbarAlpha) },
            onDrag = { change, _ ->
                change.consume()
                resetScrollbarHideTimer(
                    coroutineScope,
                    scrollbarHideTimerJob,
                    targetScrollbarAlpha
                )
                lyricScrollbarProgress.value = if (hasScrollableContent) {
                    ((change.position.y - thumbHeightPx / 2f) / scrollRangePx).coerceIn(
                        0f,
                        1f
                    )
                } else {
                    // onDrag repeats the start mapping from change.position, after consuming the
                    // change so other gesture handlers skip this movement; an empty list again
                    // pins progress to 0.
                    0f
                }
                val targetIndex = (lyricScrollbarProgress.value * maxScrollIndex).toInt()
                    .coerceIn(0, maxScrollIndex)
                coroutineScope.launch {
                    // Each move launches a separate jump, so the list follows the finger
                    // continuously during the drag.
                    lazyListState.scrollToItem(targetIndex)
                }
            }
        )
    }
}
