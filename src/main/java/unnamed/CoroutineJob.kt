/*
 * Declares the contract for a coroutine job that is stored as a coroutine context element. A job
 * can be started, cancelled, joined and given child jobs, and it notifies completion handlers,
 * each of which returns a disposable handle.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

interface CoroutineJob : CoroutineContext.Element {
    fun invokeOnCompletion(handler: (Throwable?) -> Unit): DisposableHandle
    val isCancelled: Boolean
    val isActive: Boolean
    val cancellationException: CancellationException
    fun cancel(cause: CancellationException?)
    fun attachChild(child: ChildJob): ChildHandle
    fun registerCompletionHandler(
        invokeOnCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: CompletionHandler
    ): DisposableHandle

    fun start(): Boolean
    suspend fun join()
}
