/*
 * Routes drags on the folder-detail portrait header into header collapse logic: drag detection
 * hands each step to handleHeaderDrag, which passes the collapse limit, the shared offset state
 * and the vertical delta to folderDetailPortraitDragHeader.
 */
package com.example.LyricBox

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class FolderDetailPortraitHeaderDragHandler(
    private val maxCollapsePx: Float,
    private val headerOffsetPx: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Horizontal movement is ignored; only dragAmount.y reaches the header logic.
        detectDragGestures(
            onDrag = { change, delta -> handleHeaderDrag(maxCollapsePx, headerOffsetPx, change, delta) }
        )
    }

    companion object {

    /**
     * 文件夹详情竖屏拖动折叠头部。
     *
     * @param maxCollapsePx 最大可折叠像素距离
     * @param headerOffsetPx 头部偏移 State
     * @param change 指针事件
     * @param dragAmount 拖动增量
     */
    fun handleHeaderDrag(maxCollapsePx: Float, headerOffsetPx: MutableState<Float>, change: PointerInputChange, dragAmount: Offset): Unit {
        // A non-zero result marks the change consumed, so other pointer handlers see it as already
        // used; a zero result leaves the change unconsumed for them.
        if (folderDetailPortraitDragHeader(maxCollapsePx, headerOffsetPx, dragAmount.y) != 0f) {
            change.consume()
        }
    }
    }
}
