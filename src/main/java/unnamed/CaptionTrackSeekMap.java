/*
 * Holds one fixed list of caption tracks and answers timed queries as if a single event sits at
 * time zero: any non-negative time gets the list, and an earlier time gets an empty list.
 * parseCaptions walks a descriptor's bytes as tag, length and payload entries. For tag 134 it
 * builds a fresh list of caption formats, one per service entry, and picks a 708 or 608 MIME type
 * from each entry's flags.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptionTrackSeekMap implements pv3 {
    public final List tracks;

    public CaptionTrackSeekMap(ArrayList list) {
        this.tracks = Collections.unmodifiableList(list);
    }

    @Override
    public int a(long j) {
        // A negative time lies before the only event, so the next index is 0; from 0 onward no
        // later event remains, so -1.
        return j < 0 ? 0 : -1;
    }

    @Override
    public long b(int i) {
        // Only index 0 is valid, since d reports one event.
        t63.h(i == 0);
        return 0;
    }

    @Override
    public List c(long j) {
        return j >= 0 ? this.tracks : Collections.EMPTY_LIST;
    }

    @Override
    public int d() {
        return 1;
    }

    public List parseCaptions(z51 descriptor) {
        sy2 data = new sy2((byte[]) descriptor.l);
        List formats = this.tracks;
        while (data.a() > 0) {
            int tag = data.A();
            int length = data.A();
            // The end offset is taken after the tag and length are read, so the closing N(end)
            // call resumes at the next entry however much payload the loop consumed.
            int end = data.b + length;
            if (tag == 134) {
                ArrayList list = new ArrayList();
                // Each tag-134 entry replaces formats, so the last one wins; with none, the stored
                // tracks are returned.
                formats = list;
                int serviceCount = data.A() & 31;
                for (int i = 0; i < serviceCount; i++) {
                    String language = data.y(3, StandardCharsets.UTF_8);
                    int typeFlags = data.A();
                    boolean isDigital = (typeFlags & 128) != 0;
                    int channel;
                    String str;
                    if (isDigital) {
                        channel = typeFlags & 63;
                        str = "application/cea-708";
                    } else {
                        str = "application/cea-608";
                        channel = 1;
                    }
                    byte readerFlags = (byte) data.A();
                    data.O(1);
                    List initializationData;
                    if (isDigital) {
                        boolean easyReader = (readerFlags & 64) != 0;
                        byte[] unusedBytes = y40.a;
                        initializationData = Collections.singletonList(easyReader ? new byte[]{1} : new byte[]{0});
                    } else {
                        initializationData = null;
                    }
                    l31 builder = new l31();
                    builder.m = pg2.l(str);
                    builder.d = language;
                    builder.J = channel;
                    builder.p = initializationData;
                    list.add(new m31(builder));
                }
            }
            data.N(end);
        }
        return formats;
    }

    public CaptionTrackSeekMap(List list) {
        this.tracks = list;
    }
}
