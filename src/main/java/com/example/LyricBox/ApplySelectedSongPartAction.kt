/*
 * Wraps a single call to applySelectedSongPart in a callable object, with the line list, selection
 * set, undo manager and callbacks fixed at construction.
 */
package com.example.LyricBox

class ApplySelectedSongPartAction(
    private val lyricLines: MutableList<LyricLine>,
    private val selectedLines: MutableSet<Int>,
    private val undoRedoManager: UndoRedoManager?,
    private val updateUndoRedoState: () -> Unit,
    private val onLyricLinesChange: (List<LyricLine>) -> Unit,
    private val selectedSongPart: String?,
) {
    operator fun invoke() {
        // Every argument passes through unchanged, so a null undoRedoManager or selectedSongPart
        // reaches applySelectedSongPart as null.
        applySelectedSongPart(
            lyricLines = lyricLines,
            selectedLines = selectedLines,
            undoRedoManager = undoRedoManager,
            updateUndoRedoState = updateUndoRedoState,
            onLyricLinesChange = onLyricLinesChange,
            selectedSongPart = selectedSongPart
        )
    }
}
