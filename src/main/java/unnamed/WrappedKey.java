/*
 * Wrapper that gives an ez0 value equality through ez0.equals and a hash taken from key.a.
 */
package unnamed;

public final class WrappedKey {

    public final ez0 key;

    public WrappedKey(ez0 key) {
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WrappedKey)) return false;

        WrappedKey other = (WrappedKey) obj;
        return key.equals(other.key);
    }

    @Override
    public final int hashCode() {
        // Keys that are equal must have equal a values, or hash maps may miss a match; a null key,
        // or a null key.a, throws NullPointerException here.
        return key.a.hashCode();
    }
}
