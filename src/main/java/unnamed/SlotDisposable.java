/*
 * Disposes one pending entry of a SharedBuffer. Under the buffer's lock it clears the slot at
 * index, provided the slot is still live and still holds this object, then lets the buffer trim
 * its tail.
 */
package unnamed;

public final class SlotDisposable implements DisposableHandle {
   public final SharedBuffer flow;
   public final long index;
   public final Object value;
   public final PendingContinuation continuation;

   public SlotDisposable(SharedBuffer flow, long index, Object value, PendingContinuation continuation) {
      this.flow = flow;
      this.index = index;
      this.value = value;
      this.continuation = continuation;
   }

   @Override
   public final void dispose() {
      SharedBuffer flow = this.flow;
      synchronized (flow) {
         if (this.index >= flow.headIndex()) {
            Object[] buffer = flow.buffer;
            long index = this.index;
            // only clear the slot if it still holds this entry
            if (buffer[(int) index & buffer.length - 1] != this) {
               return;
            }

            ContinuationGuards.setBufferAt(buffer, index, ContinuationGuards.NO_VALUE);
            flow.cleanupTail();
            return;
         }
      }
   }
}
