/*
 * Merges several r01 flows into one channel-backed flow. e starts one child per source, each
 * writing to the shared ej3 consumer built around the producer, and returns once the loop ends
 * without awaiting them. f rebuilds the flow with a new context, capacity and overflow setting but
 * the same sources. h creates the channel and starts the producer coroutine.
 */
package unnamed;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class IterableProducerFlow extends e10 {
   public final Iterable sources;

   public IterableProducerFlow(Iterable sources, CoroutineContext context, int capacity, tw overflow) {
      super(context, capacity, overflow);
      this.sources = sources;
   }

   @Override
   public final Object e(i53 producer, Continuation continuation) {
      ej3 consumer = new ej3(producer);
      Iterator iterator = this.sources.iterator();

      while (iterator.hasNext()) {
         r01 flow = (r01) iterator.next();
         id2.s0(producer, null, null, new d10(flow, consumer, null, 2), 3);
      }

      return Unit.INSTANCE;
   }

   @Override
   public final e10 f(CoroutineContext context, int capacity, tw onBufferOverflow) {
      return new IterableProducerFlow(this.sources, context, capacity, onBufferOverflow);
   }

   @Override
   public final b10 h(xd0 scope) {
      d10 consumer = new d10(this, null, 0);
      tw onBufferOverflow = tw.SUSPEND;
      zd0 start = zd0.DEFAULT;
      // The channel takes its capacity from the inherited j and suspends on overflow.
      vw channel = ni0.E(j, 4, onBufferOverflow);
      CoroutineContext context = ld0.b(scope, c);
      i53 producer = new i53(context, channel);
      producer.b0(start, producer, consumer);
      return producer;
   }
}
