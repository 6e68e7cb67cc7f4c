/*
 * Declares a one-method functional interface that runs with a ContinuationImpl and may return any
 * value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

fun interface SuspendAction {
    fun run(continuation: ContinuationImpl): Any?
}
