/*
 * Implements one suspend lambda class with three behaviours, fixed by the constructor used. Type 0
 * posts a painter state to an rl host. Type 1 runs tap detection over annotated text. Type 2 runs
 * an r83 chain built from a request and a loader's interceptors. Five untyped slots hold the
 * constructor arguments. The label field records where a suspended run resumes: invokeSuspend is
 * called again with the resumed value, and on that call it skips the work already done.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import androidx.compose.foundation.gestures.TapGestureDetectorKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

class SuspendTask : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Starts at 0. It is set to 1 or 2 just before a suspending call, so the next invokeSuspend
     * goes to the matching resume branch. Any other value on a later call is reported through
     * sc3.f.
     */
    @JvmField var label: Int = 0
    @JvmField val type: Int
    /**
     * Holds the request for type 2. For type 1 it holds the PointerInputScope passed to create.
     */
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    /**
     * Holds the size for type 2. Type 0 also stores the host here across a suspension.
     */
    @JvmField var third: Any? = null
    @JvmField val fourth: Any?
    @JvmField val fifth: Any?

    constructor(
        request: jc1?,
        loader: o83?,
        size: po3?,
        listener: pu0?,
        image: tb1?,
        completion: Continuation<*>?
    ) : super(2, completion as Continuation<Any?>?) {
        type = 2
        first = request
        second = loader
        third = size
        fourth = listener
        fifth = image
    }

    constructor(host: rl?, params: kl?, completion: Continuation<*>?) :
        super(2, completion as Continuation<Any?>?) {
        type = 0
        fourth = host
        fifth = params
    }

    constructor(
        mutableState: MutableState<*>?,
        text: AnnotatedString?,
        layout: da3?,
        uriHandler: UriHandler?,
        completion: Continuation<*>?
    ) : super(2, completion as Continuation<Any?>?) {
        type = 1
        second = mutableState
        third = text
        fourth = layout
        fifth = uriHandler
    }

    /**
     * The slots are copied into a new instance. Only type 1 keeps value, storing it in first;
     * types 0 and 2 drop it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (type) {
            0 -> {
                return SuspendTask(fourth as rl?, fifth as kl?, completion) as Continuation<Unit>
            }

            1 -> {
                val suspendTask = SuspendTask(
                    second as MutableState<*>?,
                    third as AnnotatedString?,
                    fourth as da3?,
                    fifth as UriHandler?,
                    completion
                )
                suspendTask.first = value
                return suspendTask as Continuation<Unit>
            }

            else -> {
                return SuspendTask(
                    first as jc1?,
                    second as o83?,
                    third as po3?,
                    fourth as pu0?,
                    fifth as tb1?,
                    completion
                ) as Continuation<Unit>
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (type) {
            0 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            1 -> (create(p1 as PointerInputScope?, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
            else -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (type) {
            0 -> {
                val params = fifth as kl
                val host = fourth as rl
                val coroutineSuspended = COROUTINE_SUSPENDED
                val owner: rl
                val loadResult: Any?
                if (label == 0) {
                    result.throwOnFailure()
                    // When host.t is non-null, the request is built with true and given to t.
                    // Otherwise it is built with false and loaded through params.a.
                    val t = host.t
                    if (t != null) {
                        val request = rl.a(host, params.b, true)
                        val loader = params.a
                        // Set before the call, so a resume after suspension lands in the label 1
                        // branch below.
                        label = 1
                        val stateResult = (t as vl).a(loader, request, this)
                        if (stateResult === coroutineSuspended) {
                            return coroutineSuspended
                        }
                        // A result that came back without suspending is posted to the host at
                        // once.
                        rl.b(host, stateResult as pl?)
                        return Unit
                    }
                    val request = rl.a(host, params.b, false)
                    val loader = params.a
                    // Saves host so that the label 2 branch can read it back as owner after the
                    // load resumes.
                    third = host
                    label = 2
                    loadResult = (loader as o83).b(request, this)
                    if (loadResult === coroutineSuspended) {
                        return coroutineSuspended
                    }
                    owner = host
                } else {
                    // Resuming after t's call posts the delivered result to the host, as in the
                    // non-suspended case.
                    if (label == 1) {
                        result.throwOnFailure()
                        rl.b(host, result.getOrNull() as pl?)
                        return Unit
                    }
                    if (label != 2) {
                        // Any label other than 1 or 2 means the lambda resumed without a start.
                        // The error is reported and null is returned.
                        sc3.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    owner = third as rl
                    result.throwOnFailure()
                    loadResult = result.getOrNull()
                }
                // Turn the load result into the matching painter state
                val imageResult = loadResult as mc1?
                val state: pl
                // An ew3 result always gets a painter, wrapped in ol. An nu0 result becomes ml,
                // with a painter only when its image is non-null. Any other type calls cz.a() and
                // returns null.
                if (imageResult is ew3) {
                    val painter = dc1.a(imageResult.a, imageResult.b.a, owner.s)
                    state = ol(painter, imageResult)
                } else {
                    if (imageResult !is nu0) {
                        cz.a()
                        return null
                    }
                    val image = imageResult.a
                    var painter: Painter? = null
                    if (image != null) {
                        painter = dc1.a(image, imageResult.b.a, owner.s)
                    }
                    state = ml(painter, imageResult)
                }
                // Both result kinds reach the host through rl.b before the lambda completes with
                // Unit.
                rl.b(host, state)
                return Unit
            }

            1 -> {
                val coroutineSuspended = COROUTINE_SUSPENDED
                // At label 1, gesture detection has returned, so resuming only rethrows a failure
                // and completes with Unit.
                if (label != 0) {
                    if (label != 1) {
                        sc3.f("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val scope = first as PointerInputScope?
                    val mutableState = second as MutableState<*>?
                    val text = third as AnnotatedString?
                    val layout = fourth as da3?
                    val uriHandler = fifth as UriHandler?
                    val onTap = ea2(mutableState, text, layout, uriHandler)
                    // The three null arguments with mask 7 leave onDoubleTap, onLongPress and
                    // onPress at their defaults, so only onTap is supplied.
                    label = 1
                    if (TapGestureDetectorKt.`detectTapGestures$default`(scope, null, null, null, onTap, this, 7, null)
                        === coroutineSuspended
                    ) {
                        return coroutineSuspended
                    }
                }
                return Unit
            }

            else -> {
                // Ends up as COROUTINE_SUSPENDED while the chain is suspended, the chain's value
                // otherwise, or null after the unexpected-label error.
                var coroutineSuspended: Any? = COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label == 1) {
                        result.throwOnFailure()
                        coroutineSuspended = result.getOrNull()
                    } else {
                        sc3.f("call to 'resume' before 'invoke' with coroutine")
                        coroutineSuspended = null
                    }
                } else {
                    result.throwOnFailure()
                    val request = first as jc1?
                    val interceptors = (second as o83).c.a
                    val size = third as po3?
                    val listener = fourth as pu0?
                    val hasImage = (fifth as tb1?) != null
                    // The chain receives the request twice, with index 0 between the interceptor
                    // list and the second copy.
                    val chain = r83(request, interceptors, 0, request, size, listener, hasImage)
                    label = 1
                    // A suspended chain returns COROUTINE_SUSPENDED to the caller. On resume, the
                    // label 1 branch returns the delivered value.
                    val chainResult = chain.a(this)
                    if (chainResult !== coroutineSuspended) {
                        coroutineSuspended = chainResult
                    }
                }
                return coroutineSuspended
            }
        }
    }
}
