/*
 * Main-thread-only setter that stores a new value and notifies observers, restarting the pass when
 * a nested set arrives during dispatch; calls from any other thread fail.
 */
package unnamed;

import android.os.Looper;

import java.util.Map;

public class SafeMutableLiveData extends LiveValue {
   public final void setValueSafely(Object value) {
      TaskExecutors.getInstance().delegate.getClass();
      if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
         this.data = value;
         // A set made during dispatch only stores the value and flags invalidation; the outer loop
         // then restarts so observers see the newest value.
         if (dispatchingValue) {
            dispatchInvalidated = true;
            return;
         }

         dispatchingValue = true;
         ObserverIterator iterator;
         while (true) {
            dispatchInvalidated = false;
            ObserverMap observerMap = this.observers;
            iterator = new ObserverIterator(observerMap);
            observerMap.iterators.put(iterator, Boolean.FALSE);
            while (iterator.hasNext()) {
               ((Map.Entry) iterator.next()).getValue().getClass();
               ObserverDispatch.dispatch();
               if (dispatchInvalidated) {
                  break;
               }
            }

            if (!dispatchInvalidated) {
               dispatchingValue = false;
               return;
            }
         }
      }

      // Reached only off the main thread, since every main-thread path returns above.
      CoroutineErrors.fail("Cannot invoke setValue on a background thread");
   }
}
