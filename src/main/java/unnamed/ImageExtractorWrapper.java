/*
 * Implements ox0 in one of two modes, chosen by which constructor runs. In kind 1 every ox0 call
 * is delegated unchanged to a wrapped ox0; in kind 0 the object holds an m31 and answers the calls
 * itself, declaring one track built from that m31.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class ImageExtractorWrapper
implements ox0 {
    public final int kind;
    /**
     * Holds an ox0 when kind is 1 and an m31 when kind is 0; the casts in each method depend on
     * this pairing.
     */
    public final Object wrapped;

    public ImageExtractorWrapper(int flags) {
        this.kind = 1;
        // Bit 0 of flags picks the wrapped instance: flags 3 yields io3, flags 2 yields kg1.
        this.wrapped = (flags & 1) != 0 ? new io3(65496, 2, "image/jpeg") : new kg1();
    }

    public ImageExtractorWrapper(m31 format) {
        this.kind = 0;
        this.wrapped = format;
    }

    @Override
    public final int a(px0 input, bz0 positionHolder) throws IOException {
        int result;
        switch (this.kind) {
            default: {
                result = ((ox0)this.wrapped).a(input, positionHolder);
                return result;
            }
            case 0: 
        }
        // Returns -1 only when input.f(Integer.MAX_VALUE) returns -1, and 0 otherwise.
        result = input.f(Integer.MAX_VALUE) == -1 ? -1 : 0;
        return result;
    }

    @Override
    public final boolean b(px0 input) throws EOFException {
        boolean bl;
        switch (this.kind) {
            default: {
                bl = ((ox0)this.wrapped).b(input);
                return bl;
            }
            case 0: 
        }
        // Kind 0 accepts any input without reading it.
        bl = true;
        return bl;
    }

    @Override
    public final void e(qx0 output) {
        switch (this.kind) {
            default: {
                ((ox0)this.wrapped).e(output);
                return;
            }
            case 0: 
        }
        r34 trackOutput = output.t(0, 3);
        output.v(new bq(-9223372036854775807L));
        output.k();
        m31 format = (m31)this.wrapped;
        // The builder comes from format.a(); only m and j are set here, j copied from the source's
        // n, before q60.l receives it with the track output.
        l31 builder = format.a();
        builder.m = pg2.l("text/x-unknown");
        builder.j = format.n;
        q60.l(builder, trackOutput);
    }

    @Override
    public final void c(long position, long time) {
        // For kind 0 this method and release return without doing anything.
        switch (this.kind) {
            default: {
                ((ox0)this.wrapped).c(position, time);
                return;
            }
            case 0: 
        }
    }

    @Override
    public final void release() {
        switch (this.kind) {
            default: {
                ((ox0)this.wrapped).release();
                return;
            }
            case 0: 
        }
    }

    private final void noOp() {}

    private final void noOpSeek(long position, long time) {}
}
