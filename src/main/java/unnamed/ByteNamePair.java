/*
 * Immutable pair of a byte array and a label; the array reference is kept as given and is not
 * copied.
 */
package unnamed;

public final class ByteNamePair {

    public final byte[] bytes;
    public final String label;

    public ByteNamePair(byte[] bytes, String label) {
        this.bytes = bytes;
        this.label = label;
    }
}
