/*
 * Entry wrapping an m31 payload; getType always returns the fixed code 1718776947.
 */
package unnamed;

public final class TypedBox implements TypedEntry {

    public final m31 payload;

    @Override
    public final int getType() {
        return 1718776947;
    }

    public TypedBox(m31 payload) {
        this.payload = payload;
    }
}
