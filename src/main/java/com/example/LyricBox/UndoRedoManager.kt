package com.example.LyricBox

/** The editor's line history: saveState before each change; undo/redo step through it. */
class UndoRedoManager(private val limit: Int = 100) {
    private val undoStack = ArrayDeque<List<LyricLine>>()
    private val redoStack = ArrayDeque<List<LyricLine>>()
    private var current: List<LyricLine>? = null

    val canUndo: Boolean get() = undoStack.isNotEmpty()
    val canRedo: Boolean get() = redoStack.isNotEmpty()

    /** Records lines as the state after a change; the state before it becomes undoable. */
    fun saveState(lines: List<LyricLine>) {
        current?.let { if (it != lines) undoStack.addLast(it) }
        if (undoStack.size > limit) undoStack.removeFirst()
        if (current != lines) redoStack.clear()
        current = lines
    }

    fun undo(): List<LyricLine>? {
        val previous = undoStack.removeLastOrNull() ?: return null
        current?.let { redoStack.addLast(it) }
        current = previous
        return previous
    }

    fun redo(): List<LyricLine>? {
        val next = redoStack.removeLastOrNull() ?: return null
        current?.let { undoStack.addLast(it) }
        current = next
        return next
    }
}
