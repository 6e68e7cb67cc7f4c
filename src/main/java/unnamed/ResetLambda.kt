/*
 * A one-shot suspend lambda that snaps an AnchoredDragState to an anchor. It stores the anchor,
 * sets the offset to target and the direction to 1, clears dragging, and when animate is set
 * stores Long.MIN_VALUE as the last frame time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class ResetLambda(
    val state: AnchoredDragState,
    val value: AnchorPosition,
    val target: Float,
    val animate: Boolean,
    completion: Continuation<Any?>?,
) : SuspendLambda(1, completion), Function1<Any?, Any?> {
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        ResetLambda(state, value, target, animate, completion as Continuation<Any?>)

    /**
     * Each call builds a fresh copy with the given continuation and runs its body at once with
     * Unit.
     */
    override operator fun invoke(p1: Any?): Any? = (create(p1 as Continuation<*>) as ResetLambda).invokeSuspend(
        Result.success(Unit),
    )

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        state.currentAnchor.value = value
        state.setOffset(target)
        state.setDirection(1)
        state.isDragging.value = false
        if (animate) state.lastFrameTime.value = Long.MIN_VALUE
        return Unit
    }
}
