/*
 * Provides one suspend lambda class whose type field chooses among four behaviours. Each public
 * entry goes through invoke: it calls create to copy action and type into a fresh instance holding
 * the first argument as receiver, then starts that copy with a successful Unit result. Types 0 and
 * 1 pass the value from the receiver's d() to action. Type 2 runs a v1 block while the thread is
 * tied to the scope's job. Any other type checks a PlayerObserver's state first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class SuspendActionLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Set only by create, from invoke's first argument; invokeSuspend reads it as an n33 or a
     * CoroutineScope, depending on type.
     */
    @JvmField var receiver: Any? = null
    /**
     * Values 0, 1 and 2 have their own branches; any other value behaves as 3, and create rebuilds
     * it as 3.
     */
    @JvmField val type: Int
    @JvmField val action: Any?

    constructor(action: Any?, completion: Continuation<*>?, type: Int) :
        super(2, completion as Continuation<Any?>?) {
        this.type = type
        this.action = action
    }

    constructor(function: Function1<*, *>?, type: Int, completion: Continuation<*>?) :
        super(2, completion as Continuation<Any?>?) {
        this.type = type
        this.action = function
    }

    /**
     * The copy keeps action and type; any type outside 0 to 2 is rebuilt with type 3.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (type) {
            0 -> SuspendActionLambda(action as rd?, 0, completion).also { it.receiver = value }
            1 -> SuspendActionLambda(action as Function1<*, *>?, 1, completion).also { it.receiver = value }
            2 -> SuspendActionLambda(action as v1?, completion, 2).also { it.receiver = value }
            else -> SuspendActionLambda(action as LifecycleScopeCanceller?, completion, 3).also { it.receiver = value }
        } as Continuation<Unit>
    }

    /**
     * The instance receiving this call acts only as a template: every branch runs a new copy made
     * by create. The branches differ only in how p1 is cast.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (type) {
            0 -> (create(p1 as n33?, p2 as Continuation<*>) as SuspendActionLambda).invokeSuspend(Result.success(Unit))
            1 -> (create(p1 as n33?, p2 as Continuation<*>) as SuspendActionLambda).invokeSuspend(Result.success(Unit))
            2 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendActionLambda).invokeSuspend(Result.success(Unit))
            else -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendActionLambda).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (type) {
            0 -> {
                result.throwOnFailure()
                val connection = receiver as n33
                // Types 0 and 1 differ only in how action is cast before it receives this value.
                // The result of action becomes the lambda's result.
                val value = (connection as f83).d()
                return (action as rd).invoke(value)
            }
            1 -> {
                result.throwOnFailure()
                val connection = receiver as n33
                val value = (connection as f83).d()
                return (action as Function1<Any?, Any?>).invoke(value)
            }
            2 -> {
                result.throwOnFailure()
                val coroutineContext = (receiver as CoroutineScope).coroutineContext
                val block = action as v1
                try {
                    // Lets cancellation of the parent job interrupt this thread while the block runs
                    val threadState = x04()
                    threadState.n = ni0.o0(ni0.j0(coroutineContext), threadState)
                    val stateUpdater = x04.o
                    while (true) {
                        val state = stateUpdater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                x04.l(state)
                                throw NullPointerException()
                            }
                        } else if (!stateUpdater.compareAndSet(threadState, state, 0)) {
                            // A failed compare-and-set rereads the state instead of running the
                            // block.
                            continue
                        }
                        try {
                            // The block's value is returned directly, and k() runs on the thread
                            // state whether the block returns or throws.
                            return block.invoke()
                        } finally {
                            threadState.k()
                        }
                    }
                } catch (e: InterruptedException) {
                    // The InterruptedException is kept as the cause of the CancellationException.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }
            else -> {
                result.throwOnFailure()
                val coroutineScope = receiver as CoroutineScope
                val lifecycleScopeCanceller = action as LifecycleScopeCanceller
                val value = lifecycleScopeCanceller.lifecycle
                // The canceller runs only once the lifecycle is at INITIALIZED or later. Otherwise
                // ni0.M is called with the scope's context and null.
                if ((value as PlayerObserver).state >= PlayerState.INITIALIZED) {
                    value.run(lifecycleScopeCanceller)
                } else {
                    ni0.M(coroutineScope.coroutineContext, null)
                }
                return Unit
            }
        }
    }
}
