/*
 * Holds a context plus two arrays of the same given size, one value and one producer per slot, and
 * a mutable pending count.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineSlots {
    public final CoroutineContext context;
    public final Object[] values;
    public final SlotProducer[] producers;
    public int pending;

    public CoroutineSlots(int size, CoroutineContext context) {
        this.context = context;
        this.values = new Object[size];
        this.producers = new SlotProducer[size];
    }
}
