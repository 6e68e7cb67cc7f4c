/*
 * Keeps a queue of runnables in a chain of QueueCore segments, with the current segment held in
 * one volatile field that is changed only by compare-and-set. Add, remove and close each act on
 * the current segment and, when it signals it cannot serve the call, swing the field to the
 * segment from next() and try again. No lock is taken anywhere.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    public static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur$volatile");
    private volatile Object _cur$volatile;

    public LockFreeQueue() {
        QueueCore core = new QueueCore(8, false);
        this._cur$volatile = core;
    }

    public final boolean addLast(Runnable runnable) {
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = curUpdater;
            QueueCore core = (QueueCore) atomicReferenceFieldUpdater.get(this);
            // Result 0 returns true and 2 returns false; 1 advances to the next segment before
            // retrying, and any other value retries on the same segment.
            int result = core.tryAdd(runnable);
            if (result == 0) {
                return true;
            }
            if (result == 1) {
                QueueCore next = core.next();
                // Spins until this thread installs next or sees that another thread already
                // replaced core, so losing the race just moves on to the new segment.
                do {
                } while (!atomicReferenceFieldUpdater.compareAndSet(this, core, next) && atomicReferenceFieldUpdater.get(this) == core);
            } else if (result == 2) {
                return false;
            }
        }
    }

    public final void close() {
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = curUpdater;
            QueueCore core = (QueueCore) atomicReferenceFieldUpdater.get(this);
            if (core.close()) {
                return;
            }
            QueueCore next = core.next();
            do {
            } while (!atomicReferenceFieldUpdater.compareAndSet(this, core, next) && atomicReferenceFieldUpdater.get(this) == core);
        }
    }

    public final int size() {
        QueueCore core = (QueueCore) curUpdater.get(this);
        // Subtracting first and masking after keeps the count right across index wrap: head 5,
        // tail 9 gives 4, and head 0x3ffffffe, tail 1 gives 3.
        long state = QueueCore.stateUpdater.get(core);
        // head index sits in bits 0-29, tail index in bits 30-59
        return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
    }

    public final Object removeFirst() {
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = curUpdater;
            QueueCore core = (QueueCore) atomicReferenceFieldUpdater.get(this);
            Object d = core.removeFirstOrRetry();
            // RETRY is compared by identity and means this segment cannot answer, so the loop
            // advances to next() and asks again.
            if (d != QueueCore.RETRY) {
                return d;
            }
            QueueCore next = core.next();
            do {
            } while (!atomicReferenceFieldUpdater.compareAndSet(this, core, next) && atomicReferenceFieldUpdater.get(this) == core);
        }
    }
}
