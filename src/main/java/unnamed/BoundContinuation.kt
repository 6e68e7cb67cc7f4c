// The coroutine base class extended here is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resume frame for BoundTask.execute: each resume stores the outcome, then calls execute on bind
 * again with this frame.
 */
class BoundContinuation(
    bind: BoundTask?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var task: BoundTask? = null
    var snapshot: TaskState? = null
    var result: Any? = null
    var label: Int = 0
    val bind: BoundTask? = bind

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // ORing in Int.MIN_VALUE sets only the sign bit and keeps the stored step, e.g. label 2
        // becomes -2147483646.
        this.label = this.label or Int.MIN_VALUE
        return this.bind!!.execute(null, 0, this)
    }
}
