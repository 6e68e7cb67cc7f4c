/*
 * Passes a value downstream only when its key from owner.keySelector isn't equivalent to the last
 * passed key, or while lastValue still holds ContinuationGuards.UNINITIALIZED.
 */
package unnamed

import kotlin.jvm.internal.Ref

class DistinctUntilChangedCollector(
    val owner: DistinctUntilChangedFlow,
    val lastValue: Ref.ObjectRef<Any?>,
    val downstream: FlowCollector2,
) : FlowCollector2 {
    override suspend fun emit(value: Any?) {
        val key = owner.keySelector(value)
        val previous = lastValue.element
        val changed =
            previous === ContinuationGuards.UNINITIALIZED ||
                owner.areEquivalent(previous, key) == false
        if (changed) {
            lastValue.element = key
            downstream.emit(value)
        }
    }
}
