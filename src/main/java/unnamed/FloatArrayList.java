/*
 * Growable list of floats kept in the inherited array a, with the count in b. Zero capacity starts
 * from the shared mz0.a.
 */
package unnamed;

import java.util.Arrays;

public final class FloatArrayList extends jz0 {
    public FloatArrayList(int initialCapacity) {
        if (initialCapacity == 0) {
            float[] empty = mz0.a;
            this.a = empty;
        } else {
            this.a = new float[initialCapacity];
        }
    }

    public final void add(float f) {
        int required = this.b + 1;
        float[] content = this.a;
        // Grows to one and a half times the old length, or to the exact required size if that is
        // larger. For example, length 4 becomes 6 and length 0 becomes 1, so the shared empty
        // array is replaced rather than written.
        if (content.length < required) {
            this.a = Arrays.copyOf(content, Math.max(required, (content.length * 3) / 2));
        }
        float[] grown = this.a;
        int size = this.b;
        grown[size] = f;
        this.b = size + 1;
    }
}
