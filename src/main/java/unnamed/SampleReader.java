/*
 * Base for chunk-processing readers: subclasses supply processChunk and findTimeUs, and this class
 * keeps the position, time and state fields. reset either restarts fully or only sets state to 1.
 * A full reset replaces the temporary list with a new one and zeroes bytesRead and state. Both
 * paths set seekTimeUs to -1 and timeOffset to 0.
 */
package unnamed;

public abstract class SampleReader {
    public final SampleBuffer reader;
    public int sampleIndex;
    public long timeOffset;
    public ElementList tempBuffer;
    public long seekTimeUs;
    public long bytesRead;
    public boolean seekable;
    public long lastPosition;

    public int state;
    public ExtractorOutput extractorOutput;
    public Seeker seeker;
    public MediaTrackOutput trackOutput;
    public boolean released;

    public SampleReader() {
        this.reader = new SampleBuffer();
        this.tempBuffer = new ElementList(20, false);
    }

    public abstract boolean processChunk(final ParsableByteArray data, long life, ElementList entriesPerBlock) throws ParserException;

    public abstract long findTimeUs(ParsableByteArray data);

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * True does the full reset; false keeps the current list and byte count.
     */
    public void reset(boolean released) {
        if (released) {
            this.tempBuffer = new ElementList(20, false);
            this.bytesRead = 0L;
            this.state = 0;
        } else {
            this.state = 1;
        }
        this.seekTimeUs = -1L;
        this.timeOffset = 0L;
    }
}
