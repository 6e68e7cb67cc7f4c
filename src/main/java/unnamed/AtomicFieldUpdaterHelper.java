/*
 * Carries out the atomic operations on waiter nodes and future state through five reflective field
 * updaters passed in at construction. The put methods use lazySet, an ordered write that other
 * threads may see later. The cas methods return true once their compare-and-set lands, and false
 * as soon as the field holds something other than the expected value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicFieldUpdaterHelper extends AtomicOps {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;

    /**
     * Each updater must target the matching field of the class it is used on, since get and
     * compareAndSet throw ClassCastException for an object of another class.
     */
    public AtomicFieldUpdaterHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater stateUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public final void putNext(WaiterNode waiter, WaiterNode next) {
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void putThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    // Retries the compare-and-set until it succeeds or the field no longer holds the expected value.
    @Override
    public final boolean casListeners(FutureState future, ListenerNode expect, ListenerNode update) {
        AtomicReferenceFieldUpdater updater = this.listenersUpdater;
        while (!updater.compareAndSet(future, expect, update)) {
            // The comparison is by reference, so an equal but distinct object counts as a change
            // and ends the loop with false.
            if (updater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casValue(FutureState future, Object expect, Object update) {
        AtomicReferenceFieldUpdater updater = this.stateUpdater;
        while (!updater.compareAndSet(future, expect, update)) {
            if (updater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
        AtomicReferenceFieldUpdater updater = this.waitersUpdater;
        while (!updater.compareAndSet(future, expect, update)) {
            if (updater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }
}
