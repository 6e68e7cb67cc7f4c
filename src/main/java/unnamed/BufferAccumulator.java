/*
 * Merges several DecoderInputBuffer inputs into this buffer, within a piece cap and a byte limit.
 * appendBuffer copies each input's data into m, takes the timestamp o and flag from the first
 * piece of a batch, and records the last piece's timestamp. h resets the piece count.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferAccumulator extends DecoderInputBuffer {
    public long lastTimestamp;
    public int count;
    /**
     * Cap on pieces per batch; with a value of 0 the first piece still gets in, because the cap is
     * checked only once count is above zero.
     */
    public int maxCount;

    @Override
    public final void h() {
        super.h();
        this.count = 0;
    }

    public final boolean appendBuffer(DecoderInputBuffer buffer) {
        // Each assertion is passed false when the input carries flag bit 1073741824, 268435456 or
        // 4.
        Assertions.h(!buffer.g(1073741824));
        Assertions.h(!buffer.g(268435456));
        Assertions.h(!buffer.g(4));

        if (this.hasFrames()) {
            if (count >= maxCount) return false;

            if (buffer.m != null && this.m != null) {
                // Bytes already written plus the input's remaining bytes; for example 3,000,000 +
                // 100,000 = 3,100,000 exceeds 3072000, so the input is refused.
                int frameLength = this.m.position() + buffer.m.remaining();
                // upper bound on the accumulated size in bytes
                if (frameLength > 3072000) return false;
            }
        }

        // Post-increment means the first piece after a reset reads 0 here and sets the batch
        // timestamp and flag.
        if (this.count++ == 0) {
            this.o = buffer.o;
            if (buffer.g(1)) {
                this.j = 1;
            }
        }

        ByteBuffer data = buffer.m;
        if (data != null) {
            int requiredCapacity = data.remaining();
            this.j(requiredCapacity);
            this.m.put(data);
        }

        this.lastTimestamp = buffer.o;
        return true;
    }

    public final boolean hasFrames() {
        return this.count > 0;
    }

    public BufferAccumulator(int mode, int padding) {
        super(mode, padding);
    }
}
