/*
 * Declares two timed operations, each taking a delay in milliseconds.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface DelayedTaskScheduler {
    void scheduleResumeAfterDelay(long timeMillis, az continuation);

    hp0 invokeOnTimeout(long timeMillis, y14 block, CoroutineContext context);
}
