/*
 * Receiver for one track's format, sample bytes and per-sample metadata; the defaults forward
 * readSample to read and writeWithDefaults to writeData at position 0, while onTimeReset does
 * nothing.
 */
package unnamed;

public interface MediaTrackOutput {
    int read(yf0 input, int len, boolean allowEndOfStream);

    void sampleMetadata(long timeUs, int flags, int size, int offset, q34 cryptoData);

    void setFormat(m31 format);

    void writeData(sy2 data, int len, int position);

    default void onTimeReset(long timeUs) {
    }

    default int readSample(yf0 input, int len, boolean allowEndOfStream) {
        return read(input, len, allowEndOfStream);
    }

    default void writeWithDefaults(int size, sy2 data) {
        writeData(data, size, 0);
    }
}
