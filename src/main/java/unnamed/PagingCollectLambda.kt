// The coroutine base classes extended here are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// One class backs several suspend lambdas; [variant] selects the body that runs.
class PagingCollectLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the state machine. Each body sets it just before a call that may suspend,
     * and reads it on the next entry to skip to the code after that call. Zero means the first
     * run.
     */
    var label: Int = 0
    /**
     * Chooses both the create recipe and the invokeSuspend body. Values 0 to 4 have their own
     * branches; any other value runs the channel-forwarding body.
     */
    val variant: Int
    /**
     * receiver, source and target hold captures or the call argument on entry. They are then
     * reused to save locals across suspension, so their types depend on variant and label. For
     * example, while variant 2 is suspended at label 3, receiver is the EventScope, source the
     * PageStateHolder and target the SuspendLock.
     */
    var receiver: Any? = null
    var source: Any? = null
    var target: Any? = null
    /**
     * Immutable capture: a Float for variants 0 and 1, the PageEventSource for 2 and 3, a
     * RequestSpec for 4, and a two-argument function for the rest.
     */
    val captured: Any?

    constructor(
        factory: PagingSourceFactory?,
        flow: DataFlow?,
        collector: ValueCollector?,
        value: Float?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        // Variant 1 keeps the start factory in receiver. The flow it collects is in source and the
        // collector in target.
        variant = 1
        receiver = factory
        source = flow
        target = collector
        captured = value
    }

    /**
     * Builds a fresh instance for each call, so the label and saved slots of one run never leak
     * into another. Each variant copies its captures over and stores the call argument where its
     * body reads it, usually receiver. Variant 4 puts the argument in source. Variant 1 drops it,
     * because its receiver slot already holds the factory.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val captured = this.captured
        val continuation = completion as Continuation<Any?>
        when (variant) {
            0 -> {
                // Goes through the four-argument constructor, which always yields variant 0, then
                // stores the StartCommand argument as receiver.
                val lambda = PagingCollectLambda(
                    source as DataFlow?,
                    target as ValueCollector?,
                    captured as Float?,
                    continuation
                )
                lambda.receiver = value
                return lambda
            }
            1 -> return PagingCollectLambda(
                receiver as PagingSourceFactory?,
                source as DataFlow?,
                target as ValueCollector?,
                captured as Float?,
                continuation
            )
            2 -> {
                val lambda = PagingCollectLambda(captured as PageEventSource?, continuation, 2)
                lambda.receiver = value
                return lambda
            }
            3 -> {
                val lambda = PagingCollectLambda(captured as PageEventSource?, continuation, 3)
                lambda.receiver = value
                return lambda
            }
            4 -> {
                // The general constructor puts the owner back in target and the request in
                // captured, matching where this instance keeps them.
                val lambda = PagingCollectLambda(target as DispatchOwner?, captured as RequestSpec?, continuation, 4)
                lambda.source = value
                return lambda
            }
            else -> {
                val lambda = PagingCollectLambda(
                    target as ValueEmitter?,
                    captured as Function2<*, *, *>?,
                    continuation,
                    5
                )
                lambda.receiver = value
                return lambda
            }
        }
    }

    /**
     * Runs when the lambda is called. It casts the argument to the receiver type its variant
     * expects, creates a fresh instance with the caller's continuation, and starts it with a Unit
     * result. It returns either the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(value: Any?, continuation: Any?): Any? {
        when (variant) {
            0 -> return (create(value as StartCommand?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
            1 -> return (create(value as TaskScope?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
            2 -> return (create(value as EventScope?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
            3 -> return (create(value as ValueEmitter?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
            4 -> return (create(value as TaskScope?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
            else -> return (create(value as TaskScope?, continuation as Continuation<*>) as PagingCollectLambda)
                .invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Each variant is a state machine. Label 0 does the first step; every later label restores
     * what was saved in the slots and continues after the call that suspended. result.getOrThrow
     * runs on each path that continues, so a failure delivered on resume is rethrown. An
     * unexpected label reports an illegal state and returns null.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val variant = this.variant
        val captured = this.captured
        when (variant) {
            0 -> {
                val collector = target as ValueCollector?
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // Dispatches on the StartCommand ordinal. Ordinal 0 starts collecting the flow
                    // into the collector, and 1 does nothing and returns Unit. Ordinal 2 pushes
                    // the captured value into the collector. Any other ordinal reports a missing
                    // branch.
                    val ordinal = (receiver as StartCommand).ordinal
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                WhenFailures.noBranch()
                                return null
                            }
                            val value = captured as Float?
                            if (value === CoroutineHelpers.unset) {
                                collector!!.clear()
                                throw NullPointerException()
                            }
                            collector!!.update(value)
                        }
                    } else {
                        val flow = source as DataFlow?
                        this.label = 1
                        // If collect finishes without suspending, execution falls through to
                        // return Unit; otherwise the resume at label 1 returns Unit.
                        if (flow!!.collect(collector, this) === suspended) {
                            return suspended
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val flow = source as DataFlow?
                val collector = target as ValueCollector?
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                if (label != 0) {
                    if (label == 1) {
                        result.getOrThrow()
                        return Unit
                    }
                    if (label != 2) {
                        if (label != 3 && label != 4) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val factory = receiver as PagingSourceFactory?
                    if (factory === StartModes.eagerly) {
                        this.label = 1
                        if (flow!!.collect(collector, this) === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    if (factory !== StartModes.lazily) {
                        // For any other factory, the subscriber count feeds StartCommandLambda.
                        // The resulting flow is filtered and passed through distinct twice, and
                        // each command that reaches collectLatest goes to the variant-0 handler
                        // built below.
                        val count = collector!!.subscriptionCount()
                        val commands = StartCommandLambda(factory, null)
                        val defaultBuffer = FlowDefaults.defaultBuffer
                        val transformed = TransformedFlow(commands, count, EmptyCoroutineContext, -2, OverflowPolicy.SUSPEND)
                        val filter = FilterLambda(2, 1, null)
                        val commandFlow = FlowOps.distinct(FlowOps.distinct(FilteredFlow(transformed, filter, 0)))
                        // The handler has no completion of its own. Each command it receives goes
                        // through invoke, which creates a variant-0 copy bound to the collecting
                        // continuation.
                        val handler = PagingCollectLambda(flow, collector, captured as Float?, null)
                        this.label = 4
                        if (FlowOps.collectLatest(commandFlow, handler, this) === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    // With lazily, the body suspends at label 2 until the subscriber count matches
                    // the predicate, then falls through to collect at label 3.
                    val count = collector!!.subscriptionCount()
                    val predicate = PredicateLambda(2, null)
                    this.label = 2
                    if (FlowOps.firstMatching(count, predicate, this) === suspended) {
                        return suspended
                    }
                }
                // Reached both straight after the label 2 wait and on resume at label 2.
                this.label = 3
                if (flow!!.collect(collector, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            2 -> {
                val pageSource = captured as PageEventSource?
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                val lock: SuspendLock?
                val holder: PageStateHolder?
                val scope: EventScope?
                if (label == 3) {
                    lock = target as SuspendLock?
                    holder = source as PageStateHolder?
                    scope = receiver as EventScope?
                    result.getOrThrow()
                } else {
                    if (label != 0) {
                        if (label == 1) {
                            val stale = (target as SuspendLock?) as Any? as PageStateHolder?
                            if (source as PageStateHolder? != null) {
                                StateFailures.fail()
                                return null
                            }
                            result.getOrThrow()
                            try {
                                stale!!.fetcher.reset()
                            } catch (e: Throwable) {
                                throw NullPointerException()
                            }
                            throw NullPointerException()
                        }
                        if (label != 2) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        scope = receiver as EventScope?
                        result.getOrThrow()
                    } else {
                        result.getOrThrow()
                        scope = receiver as EventScope?
                        if (!pageSource!!.collected.compareAndSet(false, true)) {
                            Failures.illegalState("Attempt to collect twice from pageEventFlow, which is an illegal operation. Did you forget to call Flow<PagingData<*>>.cachedIn(coroutineScope)?")
                            return null
                        }
                        // Starts three coroutines in the collector's scope before waiting: one
                        // over the page source and scope, and a producer and consumer sharing a
                        // new channel.
                        Launcher.launch(scope, null, null, LaunchLambda(pageSource, scope, null, 8), 3)
                        val channel = CoroutineHelpers.newChannel(0, 6, null)
                        Launcher.launch(scope, null, null, LaunchLambda(pageSource, channel, null, 9), 3)
                        Launcher.launch(scope, null, null, ChannelLambda(channel, pageSource, null, 7), 3)
                        // Only the scope is needed after awaitReady, so source and target are
                        // cleared before the wait.
                        receiver = scope
                        source = null
                        target = null
                        this.label = 2
                        if (pageSource.awaitReady(this) === suspended) {
                            return suspended
                        }
                    }
                    // Reached when awaitReady returns directly or on resume at label 2. The holder
                    // and its lock are saved before locking so label 3 can restore them.
                    holder = pageSource!!.state
                    val stateLock = holder!!.lock
                    receiver = scope
                    source = holder
                    target = stateLock
                    this.label = 3
                    if (stateLock!!.lock(this) === suspended) {
                        return suspended
                    }
                    lock = stateLock
                }
                val status: RefreshStatus?
                try {
                    status = holder!!.fetcher.loadStates.get(LoadKind.REFRESH)
                } finally {
                    lock!!.unlock(null)
                }
                // A refresh is started only when the stored REFRESH status is anything other than
                // a RefreshPending.
                if (status !is RefreshPending) {
                    PageEventSource.refresh(pageSource, scope)
                }
                return Unit
            }
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                val emitter: ValueEmitter?
                val lock: SuspendLock?
                val holder: PageStateHolder?
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            result.getOrThrow()
                            return Unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    emitter = target as ValueEmitter?
                    lock = source as SuspendLock?
                    holder = receiver as PageStateHolder?
                    result.getOrThrow()
                } else {
                    // Variant 3 locks the state holder, snapshots all load states under the lock,
                    // and emits them as one StatusEvent.
                    result.getOrThrow()
                    emitter = receiver as ValueEmitter?
                    holder = (captured as PageEventSource).state
                    lock = holder!!.lock
                    receiver = holder
                    source = lock
                    target = emitter
                    this.label = 1
                    if (lock!!.lock(this) === suspended) {
                        return suspended
                    }
                }
                val snapshot: StatusSnapshot?
                try {
                    // The snapshot is taken under the lock and the unlock sits in finally, so the
                    // emit below never runs while holding the lock.
                    snapshot = holder!!.fetcher.loadStates.snapshot()
                } finally {
                    lock!!.unlock(null)
                }
                val event = StatusEvent(snapshot, null)
                // After label 2 nothing is restored except the Unit return, so the slots are
                // cleared before the emit.
                receiver = null
                source = null
                target = null
                this.label = 2
                if (emitter!!.emit(event, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            4 -> {
                val request = captured as RequestSpec?
                val owner = target as DispatchOwner?
                val scope = source as TaskScope?
                val label = this.label
                val outcome: Any?
                if (label != 0) {
                    if (label == 1) {
                        outcome = result.getOrThrow()
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    result.getOrThrow()
                    // Runs LaunchLambda variant 11 as an async child of the scope, in the owner's
                    // configured context, and then awaits its value.
                    val pending = Launcher.async(
                        scope,
                        owner!!.config.context.value as CoroutineContext,
                        LaunchLambda(owner, request, null, 11),
                        2
                    )
                    val extra = request!!.extra
                    this.label = 1
                    // If await suspends, outcome is COROUTINE_SUSPENDED and is returned unchanged.
                    // On resume at label 1, the awaited value arrives through result.
                    outcome = pending.await(this)
                }
                return outcome
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                val job: LaunchedJob?
                val cursor: ChannelCursor?
                var hasNext: Any?
                if (label != 0 && label != 2) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // Label 1 means hasNext suspended, so its answer arrives in result.
                    cursor = source as ChannelCursor?
                    job = receiver as LaunchedJob?
                    hasNext = result.getOrThrow()
                } else {
                    // Label 2 means the last emit suspended, so the job and cursor are restored
                    // and the next element is requested.
                    if (label != 0) {
                        cursor = source as ChannelCursor?
                        job = receiver as LaunchedJob?
                        result.getOrThrow()
                    } else {
                        result.getOrThrow()
                        // First run: a job in the given scope runs the producer lambda, which
                        // writes into a fresh channel, and a cursor reads that channel here.
                        val scope = receiver as TaskScope?
                        val channel = CoroutineHelpers.newChannel(0, 6, null)
                        job = Launcher.launch(
                            scope,
                            null,
                            null,
                            LaunchLambda(channel, captured as Function2<*, *, *>?, null, 13),
                            3
                        )
                        cursor = ChannelCursor(channel)
                    }
                    receiver = job
                    source = cursor
                    this.label = 1
                    hasNext = cursor!!.hasNext(this)
                    if (hasNext === suspended) {
                        return suspended
                    }
                }
                // Forward every element from the channel until it is exhausted.
                do {
                    if (!(hasNext as Boolean)) {
                        // When the channel reports no more elements, the producer job is cancelled
                        // before returning Unit.
                        job!!.cancel(null)
                        return Unit
                    }
                    val item = cursor!!.next()
                    val emitter = target as ValueEmitter?
                    receiver = job
                    source = cursor
                    this.label = 2
                    // A suspended emit leaves the loop with label 2 set, so the next resume asks
                    // hasNext again.
                    if (emitter!!.emit(item, this) === suspended) {
                        break
                    }
                    receiver = job
                    source = cursor
                    this.label = 1
                    hasNext = cursor.hasNext(this)
                } while (hasNext !== suspended)
                // The loop exits only when hasNext or emit suspends. Both paths return
                // COROUTINE_SUSPENDED with the job and cursor already saved.
                return suspended
            }
        }
    }

    /**
     * Used for variants 2 and 3, which capture only the page source; the call argument arrives
     * later through create.
     */
    constructor(pageSource: PageEventSource?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        captured = pageSource
    }

    /**
     * Always builds variant 0. Variant 1 also uses it to build its command handler.
     */
    constructor(
        flow: DataFlow?,
        collector: ValueCollector?,
        value: Float?,
        completion: Continuation<Any?>?,
    ) : super(2, completion) {
        variant = 0
        source = flow
        target = collector
        captured = value
    }

    /**
     * Used for variants 4 and 5: the first capture goes to target and the second to captured.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        target = first
        captured = second
    }
}
