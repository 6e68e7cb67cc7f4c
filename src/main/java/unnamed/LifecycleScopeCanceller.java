/*
 * Coroutine scope tied to a StateMachine. Its context is cancelled at construction if the
 * lifecycle is already DESTROYED, or later when a state change finds the state at or below
 * DESTROYED.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class LifecycleScopeCanceller implements StateChangeObserver, CoroutineScope {
   public final StateMachine lifecycle;
   public final CoroutineContext coroutineContext;

   public LifecycleScopeCanceller(StateMachine lifecycle, CoroutineContext coroutineContext) {
      this.lifecycle = lifecycle;
      this.coroutineContext = coroutineContext;
      if (((StateRegistry) lifecycle).currentState == LifecycleState.DESTROYED) {
         ContinuationGuards.cancel(coroutineContext, null);
      }
   }

   @Override
   public final CoroutineContext getCoroutineContext() {
      return this.coroutineContext;
   }

   @Override
   public final void onStateChanged(PlayerObserver source, StateEvent event) {
      StateMachine lifecycle = this.lifecycle;
      if (((StateRegistry) lifecycle).currentState.compareTo(LifecycleState.DESTROYED) <= 0) {
         // The observer is removed before the cancel so it gets no further state changes.
         lifecycle.removeObserver(this);
         ContinuationGuards.cancel(this.coroutineContext, null);
      }
   }
}
