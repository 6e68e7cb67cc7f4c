/*
 * Shows the playback queue in a modal bottom sheet where rows can be played, removed and dragged
 * to a new place. The incoming queue is copied into a local list of QueueUiItem whose ids survive
 * reordering and serve as LazyColumn keys. A drag changes only that local list until finishDrag
 * reports a single move through onMoveItem. startDragAt, updateDrag and finishDrag share state
 * held by NowPlayingPlaylistSheetContent: the dragged id (-1 when idle), its start index, centre
 * and translation, and the handle bounds each row records in root coordinates. A drag must begin
 * with startDragAt, because updateDrag returns early while the id is negative.
 */
package com.example.LyricBox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A row of the now-playing sheet; [id] stays with the song while the list is reordered. */
data class QueueUiItem(val id: Long, val audio: AudioFile)

/**
 * Keys a row by its stable id alone, so a row keeps its item state when it moves; the index is not
 * used.
 */
internal fun queueItemKey(index: Int, item: QueueUiItem): Any = item.id

/** Rows for [sourceQueue], keeping the ids of paths already shown and taking new ids from [nextId]. */
internal fun reconcileQueueUiItems(
    current: List<QueueUiItem>,
    sourceQueue: List<AudioFile>,
    nextId: () -> Long,
): List<QueueUiItem> {
    // Maps each shown path to its id; putIfAbsent keeps the first id when a path occurs more than
    // once in current.
    val idsByPath = HashMap<String, Long>()
    current.forEach { idsByPath.putIfAbsent(it.audio.path, it.id) }
    // nextId is called only for paths that current lacks. Example: current [a#1, b#2] and source
    // [b, c] give [b#2, c#nextId()].
    val result = sourceQueue.map { audio -> QueueUiItem(idsByPath[audio.path] ?: nextId(), audio) }
    // When every new row equals the old one, the old list instance is returned instead of the
    // fresh copy.
    return if (result == current) current else result
}

/** Starts a drag when the press lies on a visible row's drag handle. */
internal fun startDragAt(
    canReorder: Boolean,
    listState: LazyListState,
    haptic: HapticFeedback,
    draggingItemId: MutableLongState,
    dragSurfaceOffsetInRoot: MutableState<Offset>,
    localQueue: MutableState<List<QueueUiItem>>,
    dragHandleBounds: SnapshotStateMap<Long, Rect>,
    draggingStartIndex: MutableIntState,
    dragTranslationY: MutableFloatState,
    dragItemHeight: MutableFloatState,
    dragCenterY: MutableFloatState,
    pointerOffset: Offset,
) {
    if (!canReorder) return
    // Handle bounds are stored in root coordinates, so the pointer, which is local to the list, is
    // shifted by the list's root position before the hit test.
    val pointerInRoot = pointerOffset + dragSurfaceOffsetInRoot.value
    val items = localQueue.value
    // Only visible rows are tested. getOrNull skips a laid-out index that the local list no longer
    // has, and a row with no recorded bounds never matches.
    val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { info ->
        val id = items.getOrNull(info.index)?.id ?: return@firstOrNull false
        dragHandleBounds[id]?.contains(pointerInRoot) == true
    } ?: return
    // The row is tracked by id, not by index, because updateDrag reorders the list under it.
    draggingItemId.longValue = items[info.index].id
    draggingStartIndex.intValue = info.index
    dragTranslationY.floatValue = 0f
    dragItemHeight.floatValue = info.size.toFloat()
    // The centre uses the same viewport coordinates as the item offsets, so updateDrag can compare
    // it with the neighbours' midpoints. Example: offset 120 and size 60 give 150.
    dragCenterY.floatValue = info.offset + info.size / 2f
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
}

/**
 * Moves the dragged row by [deltaY]; once its centre passes a neighbour's middle the two swap places.
 * Near the list's edges the list scrolls along.
 */
internal fun updateDrag(
    canReorder: Boolean,
    listState: LazyListState,
    haptic: HapticFeedback,
    draggingItemId: MutableLongState,
    dragTranslationY: MutableFloatState,
    dragCenterY: MutableFloatState,
    dragItemHeight: MutableFloatState,
    localQueue: MutableState<List<QueueUiItem>>,
    deltaY: Float,
) {
    val id = draggingItemId.longValue
    // With no drag in progress (id -1) or with reordering off, the delta is dropped.
    if (!canReorder || id < 0L) return
    dragTranslationY.floatValue += deltaY
    dragCenterY.floatValue += deltaY
    val items = localQueue.value
    val index = items.indexOfFirst { it.id == id }
    // The dragged row may have been removed during the drag.
    if (index < 0) return
    val layout = listState.layoutInfo
    val center = dragCenterY.floatValue
    val next = layout.visibleItemsInfo.firstOrNull { it.index == index + 1 }
    val previous = layout.visibleItemsInfo.firstOrNull { it.index == index - 1 }
    // At most one swap happens per call. Example: the row is at index 3 and the next row has
    // offset 200 and size 60, so its midpoint is 230. A centre moving from 210 to 235 swaps the
    // rows and gives target 4. The translation drops by 60 because the new slot is 60 lower, which
    // keeps the row under the finger.
    val target = when {
        next != null && index + 1 < items.size && center > next.offset + next.size / 2f -> {
            dragTranslationY.floatValue -= next.size
            index + 1
        }
        previous != null && center < previous.offset + previous.size / 2f -> {
            dragTranslationY.floatValue += previous.size
            index - 1
        }
        else -> index
    }
    if (target != index) {
        // Removing and then inserting at target moves the row one step; the LazyColumn re-lays it
        // out by key.
        localQueue.value = items.toMutableList().apply { add(target, removeAt(index)) }
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
    // Scrolling starts when the centre comes within half a row of a viewport edge. Example:
    // viewport end 800, row height 60, centre 790, which is 20 past 770, so the list scrolls by 5,
    // a quarter of the overflow.
    val edge = dragItemHeight.floatValue / 2f
    val overflow = when {
        center < layout.viewportStartOffset + edge -> center - (layout.viewportStartOffset + edge)
        center > layout.viewportEndOffset - edge -> center - (layout.viewportEndOffset - edge)
        else -> 0f
    }
    // dispatchRawDelta returns the distance actually scrolled, so at the list's ends less or
    // nothing is added to the translation.
    if (overflow != 0f) {
        // Scrolling moves the row's slot; the translation keeps the row under the finger.
        dragTranslationY.floatValue += listState.dispatchRawDelta(overflow * 0.25f)
    }
}

/** Ends a drag and reports the move from where it started to where the row now is. */
internal fun finishDrag(
    canReorder: Boolean,
    onMoveItem: (Int, Int) -> Unit,
    draggingItemId: MutableLongState,
    draggingStartIndex: MutableIntState,
    localQueue: MutableState<List<QueueUiItem>>,
    dragTranslationY: MutableFloatState,
    dragCenterY: MutableFloatState,
) {
    val id = draggingItemId.longValue
    val from = draggingStartIndex.intValue
    val to = localQueue.value.indexOfFirst { it.id == id }
    // from and to are read above before the drag state is cleared. Clearing the id stops
    // updateDrag and flips the drag flag that keys the queue sync effect.
    draggingItemId.longValue = -1L
    draggingStartIndex.intValue = -1
    dragTranslationY.floatValue = 0f
    dragCenterY.floatValue = 0f
    // One move is reported, from the start index to the final one; a drag that ends where it began
    // reports nothing. Example: start 2, end 5 gives onMoveItem(2, 5).
    if (canReorder && id >= 0L && from >= 0 && to >= 0 && from != to) onMoveItem(from, to)
}

/**
 * Removes a row by id. The local list drops it at once, its handle bounds are forgotten and a drag
 * of that row is cancelled; then onRemoveByPath is called with its path from a coroutine on scope.
 * An unknown id does nothing.
 */
internal fun removeQueueItem(
    dragHandleBounds: SnapshotStateMap<Long, Rect>,
    scope: CoroutineScope,
    draggingItemId: MutableLongState,
    localQueue: MutableState<List<QueueUiItem>>,
    onRemoveByPath: (String) -> Unit,
    id: Long,
) {
    val item = localQueue.value.firstOrNull { it.id == id } ?: return
    dragHandleBounds.remove(id)
    if (draggingItemId.longValue == id) draggingItemId.longValue = -1L
    localQueue.value = localQueue.value.filterNot { it.id == id }
    scope.launch { onRemoveByPath(item.audio.path) }
}

/**
 * One queue row shows the title and artist and a remove button that calls actions. When enableDrag
 * is set, a handle reports its root bounds through dragHandle each time it is placed; startDragAt
 * hit-tests those bounds. isPlaying colours the title and isDragging the background.
 */
@Composable
fun QueueRow(
    modifier: Modifier,
    itemId: Long,
    audio: AudioFile,
    isPlaying: Boolean,
    isDragging: Boolean,
    enableDrag: Boolean,
    onPlay: () -> Unit,
    actions: () -> Unit,
    dragHandle: (id: Long, bounds: Rect) -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = modifier
            .background(if (isDragging) colors.surfaceVariant else colors.surface)
            .clickable(onClick = onPlay)
            .heightIn(min = 56.dp)
            .padding(start = 20.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f).padding(vertical = 8.dp)) {
            Text(
                text = audio.getDisplayTitle(),
                color = if (isPlaying) colors.primary else colors.onSurface,
                fontWeight = if (isPlaying) FontWeight.SemiBold else FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                text = audio.getDisplayArtist(),
                style = MaterialTheme.typography.bodySmall,
                color = colors.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        IconButton(onClick = actions) {
            Icon(Icons.Rounded.Close, contentDescription = stringResource(R.string.common_confirm_remove), modifier = Modifier.size(20.dp))
        }
        if (enableDrag) {
            // The bounds are taken before the padding, so the 12 dp around the icon counts as part
            // of the handle's touch area.
            Icon(
                Icons.Rounded.DragHandle,
                contentDescription = null,
                tint = colors.onSurfaceVariant,
                modifier = Modifier
                    .onGloballyPositioned { dragHandle(itemId, it.boundsInRoot()) }
                    .padding(12.dp)
                    .size(24.dp),
            )
        }
    }
}

/**
 * The now-playing queue in a bottom sheet: tap plays a row, the cross removes it, a long press on
 * the handle drags it to a new place; more rows are asked for near the end of the list.
 */
@Composable
fun NowPlayingPlaylistBottomSheet(
    queue: List<AudioFile>,
    currentAudioPath: String?,
    canReorder: Boolean,
    hasMoreItems: Boolean,
    onLoadMore: () -> Unit,
    onPlayAtIndex: (Int) -> Unit,
    onRemoveByPath: (String) -> Unit,
    onMoveItem: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open fully expanded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        NowPlayingPlaylistSheetContent(
            queue, currentAudioPath, canReorder, hasMoreItems, onLoadMore, onPlayAtIndex, onRemoveByPath, onMoveItem
        )
    }
}

/**
 * Holds the sheet's state: the local copy of the queue with its id counter, the drag state shared
 * by startDragAt, updateDrag and finishDrag, the list's root offset, the handle bounds per id, and
 * the size of the last load request (-1 before any).
 */
@Composable
internal fun NowPlayingPlaylistSheetContent(
    queue: List<AudioFile>,
    currentAudioPath: String?,
    canReorder: Boolean,
    hasMoreItems: Boolean,
    onLoadMore: () -> Unit,
    onPlayAtIndex: (Int) -> Unit,
    onRemoveByPath: (String) -> Unit,
    onMoveItem: (Int, Int) -> Unit,
) {
    val listState = rememberLazyListState()
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()
    val localQueue = remember { mutableStateOf<List<QueueUiItem>>(emptyList()) }
    val idSeed = remember { mutableLongStateOf(0L) }
    val draggingItemId = remember { mutableLongStateOf(-1L) }
    val draggingStartIndex = remember { mutableIntStateOf(-1) }
    val dragTranslationY = remember { mutableFloatStateOf(0f) }
    val dragItemHeight = remember { mutableFloatStateOf(0f) }
    val dragCenterY = remember { mutableFloatStateOf(0f) }
    val dragSurfaceOffsetInRoot = remember { mutableStateOf(Offset.Zero) }
    val dragHandleBounds = remember { mutableStateMapOf<Long, Rect>() }
    val lastLoadRequestSize = remember { mutableIntStateOf(-1) }

    // Restarts when the queue changes and when a drag starts or ends. Because the key is the
    // boolean, a drag that keeps the same flag does not restart it. QueueSyncEffect's result runs
    // in the effect's scope.
    LaunchedEffect(queue, draggingItemId.longValue < 0L) {
        QueueSyncEffect(queue, draggingItemId, localQueue, idSeed)(this)
    }
    // The loader keeps running while more items remain, so it calls the latest onLoadMore.
    val currentOnLoadMore = rememberUpdatedState(onLoadMore)
    LaunchedEffect(listState, hasMoreItems) {
        LastVisibleItemLoader(listState, hasMoreItems, { currentOnLoadMore.value() }, localQueue, lastLoadRequestSize)(this)
    }
    // Scrolls once to the song that plays when the sheet opens.
    LaunchedEffect(Unit) {
        val index = queue.indexOfFirst { it.path == currentAudioPath }
        // Index 0 is already at the top and -1 means the song is not in the queue, so only a
        // positive index scrolls.
        if (index > 0) listState.scrollToItem(index)
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        // The count comes from the incoming queue, not from the local list.
        Text(
            text = stringResource(R.string.now_playing_playlist_title) + " (${queue.size})",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        )
        // Rows render from the local list, which a drag reorders ahead of the queue.
        val items = localQueue.value
        // The list's root position is recorded so startDragAt can convert pointer positions. The
        // gesture is installed again when canReorder, onMoveItem or the handler object changes.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { dragSurfaceOffsetInRoot.value = it.positionInRoot() }
                .pointerInput(
                    canReorder,
                    onMoveItem,
                    DragGestureHandler(
                        canReorder, listState, haptic, draggingItemId, dragSurfaceOffsetInRoot, localQueue,
                        dragHandleBounds, draggingStartIndex, dragTranslationY, dragItemHeight, dragCenterY, onMoveItem,
                    ),
                ),
        ) {
            val itemContent = ItemContentLambda(
                items, currentAudioPath, canReorder, draggingItemId, dragTranslationY, onPlayAtIndex, scope,
                onRemoveByPath, dragHandleBounds, localQueue,
            )
            // The index serves as the key when keyOf returns null.
            val keyOf = ItemKeyLambda(::queueItemKey, items)
            items(
                count = items.size,
                key = { index -> keyOf(index) ?: index },
                contentType = ItemContentTypeLambda(items),
            ) { index -> itemContent(this, index) }
        }
    }
}
