/*
 * A continuation frame that holds a StateMachine, an object ref, the last result and a label. On
 * resume it saves the result, sets the sign bit of label, and calls resumeStateMachine with
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class StateContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var stateMachine: StateMachine? = null
    var resultRef: Ref.ObjectRef<*>? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return resumeStateMachine(null, this)
    }
}
