/*
 * Turns horizontal drags on a seek bar into playback times. Drag start and each move map the
 * pointer x to a 0..1 progress, store it in seekUiState.draggingProgress and report a clamped
 * preview time. Drag end commits that stored progress through onSeek and clears it, while cancel
 * only clears it. seekUiState.isSeekDragging gates onSeekDragStateChange, so true and false are
 * reported once per gesture.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * seekStart is the time in ms for progress 0 and seekSpan is the ms added at progress 1.
 * safeDuration caps every reported time, and sliderProgress is the fallback when a drag ends
 * without a usable stored progress. All of these keep the values the handler was built with.
 */
internal class SeekDragPointerHandler(
    private val density: Density,
    private val seekUiState: PlaybackSeekUiState,
    private val onSeekDragStateChange: (Boolean) -> Unit,
    private val seekSpan: Long,
    private val seekStart: Long,
    private val onSeekPreviewChange: (Long) -> Unit,
    private val safeDuration: Long,
    private val sliderProgress: Float,
    private val onSeek: (Long) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        val scope = this
        // This 12dp inset is passed to the helpers as thumbPx, so the track starts and ends 12dp
        // inside each edge; at density 2 that is 24px.
        val horizontalPaddingPx = with(density) { 12.dp.toPx() }
        with(scope) {
            // Each callback forwards to a companion helper and passes this scope, so progressAt
            // reads the current size.
            detectDragGestures(
                onDragStart = { offset ->
                    onSeekDragStart(
                        seekUiState = seekUiState,
                        onSeekDragStateChange = onSeekDragStateChange,
                        seekSpan = seekSpan,
                        seekStart = seekStart,
                        onSeekPreviewChange = onSeekPreviewChange,
                        safeDuration = safeDuration,
                        scope = scope,
                        thumbPx = horizontalPaddingPx,
                        offset = offset
                    )
                },
                onDragEnd = {
                    onSeekDragEnd(
                        seekUiState = seekUiState,
                        sliderProgress = sliderProgress,
                        seekSpan = seekSpan,
                        seekStart = seekStart,
                        onSeek = onSeek,
                        safeDuration = safeDuration,
                        onSeekDragStateChange = onSeekDragStateChange
                    )
                },
                onDragCancel = {
                    stopSeekDrag(seekUiState, onSeekDragStateChange)
                },
                onDrag = { change, offset ->
                    onSeekDrag(
                        seekUiState = seekUiState,
                        seekSpan = seekSpan,
                        seekStart = seekStart,
                        onSeekPreviewChange = onSeekPreviewChange,
                        safeDuration = safeDuration,
                        scope = scope,
                        thumbPx = horizontalPaddingPx,
                        change = change,
                        offset = offset
                    )
                }
            )
        }
    }

    companion object {
        private fun onSeekDragStart(
            seekUiState: PlaybackSeekUiState,
            onSeekDragStateChange: (Boolean) -> Unit,
            seekSpan: Long,
            seekStart: Long,
            onSeekPreviewChange: (Long) -> Unit,
            safeDuration: Long,
            scope: PointerInputScope,
            thumbPx: Float,
            offset: Offset
        ) {
            // Checking the flag first keeps onSeekDragStateChange(true) from firing again when a
            // drag is already marked active.
            if (!seekUiState.isSeekDragging) {
                seekUiState.isSeekDragging = true
                onSeekDragStateChange(true)
            }
            val progress = progressAt(
                scope = scope,
                thumbPx = thumbPx,
                x = offset.x
            )
            seekUiState.draggingProgress = progress
            // With seekStart 1000, seekSpan 60000 and progress 0.5 the result is 31000. A span of
            // zero or less gives seekStart, and coerceIn applies to both branches, keeping the
            // preview within 0..safeDuration.
            val targetMs = if (seekSpan > 0L) {
                seekStart + (progress * seekSpan).toLong()
            } else {
                seekStart
            }.coerceIn(0L, safeDuration)
            onSeekPreviewChange(targetMs)
        }

        private fun onSeekDragEnd(
            seekUiState: PlaybackSeekUiState,
            sliderProgress: Float,
            seekSpan: Long,
            seekStart: Long,
            onSeek: (Long) -> Unit,
            safeDuration: Long,
            onSeekDragStateChange: (Boolean) -> Unit
        ) {
            // A null, NaN or infinite stored progress falls back to sliderProgress; the coerceIn
            // applied to the time still bounds the committed result.
            val finalProgress = seekUiState.draggingProgress
                ?.takeIf { it.isFinite() }
                ?.coerceIn(0f, 1f)
                ?: sliderProgress
            val targetMs = if (seekSpan > 0L) {
                seekStart + (finalProgress * seekSpan).toLong()
            } else {
                seekStart
            }
            // The stored progress is cleared before onSeek runs.
            seekUiState.draggingProgress = null
            onSeek(targetMs.coerceIn(0L, safeDuration))
            if (seekUiState.isSeekDragging) {
                seekUiState.isSeekDragging = false
                onSeekDragStateChange(false)
            }
        }

        /**
         * On cancel this clears the drag state without calling onSeek or onSeekPreviewChange.
         */
        private fun stopSeekDrag(
            seekUiState: PlaybackSeekUiState,
            onSeekDragStateChange: (Boolean) -> Unit
        ) {
            seekUiState.draggingProgress = null
            if (seekUiState.isSeekDragging) {
                seekUiState.isSeekDragging = false
                onSeekDragStateChange(false)
            }
        }

        private fun onSeekDrag(
            seekUiState: PlaybackSeekUiState,
            seekSpan: Long,
            seekStart: Long,
            onSeekPreviewChange: (Long) -> Unit,
            safeDuration: Long,
            scope: PointerInputScope,
            thumbPx: Float,
            change: PointerInputChange,
            offset: Offset
        ) {
            // This reads the absolute position from change, because the offset that
            // detectDragGestures passes to onDrag is the movement since the previous event.
            val progress = progressAt(
                scope = scope,
                thumbPx = thumbPx,
                x = change.position.x
            )
            seekUiState.draggingProgress = progress
            val targetMs = if (seekSpan > 0L) {
                seekStart + (progress * seekSpan).toLong()
            } else {
                seekStart
            }.coerceIn(0L, safeDuration)
            onSeekPreviewChange(targetMs)
        }

        // Maps a horizontal position to a 0..1 progress inside the padded track.
        private fun progressAt(
            scope: PointerInputScope,
            thumbPx: Float,
            x: Float
        ): Float {
            // With width 300px and thumbPx 24, trackWidth is 252, so x 150 maps to 126/252 = 0.5.
            // An x below 24 or above 276 clamps to 0 or 1. Both coerceAtLeast(1f) calls keep the
            // divisor positive when the view is narrower than the two insets.
            val trackWidth = (scope.size.width.toFloat().coerceAtLeast(1f) - thumbPx * 2f)
                .coerceAtLeast(1f)
            return ((x - thumbPx) / trackWidth).coerceIn(0f, 1f)
        }
    }
}
