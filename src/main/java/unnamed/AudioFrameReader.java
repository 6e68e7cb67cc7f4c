/*
 * Splits a byte stream into MPEG audio frames and writes each frame to a track output as one
 * sample. consume() runs a state machine: state 0 scans for the frame sync, state 1 collects the 4
 * header bytes into headerScratch and parses them with MpegAudioHeader, and state 2 copies the
 * rest of the frame. createTracks() must run before consume(). packetStarted() supplies the time
 * stamped on the next frame, and each later frame adds frameDurationUs to it. State, partial byte
 * counts and the pending 0xFF flag carry over between consume() calls, so one frame may span many
 * input buffers.
 */
package unnamed;

public final class AudioFrameReader implements StreamReader {
    public long frameDurationUs;
    public final MpegAudioHeader header;
    public long timeUs;

    /**
     * 0 searches for sync, 1 reads the header and 2 reads the frame body; any other value reaches
     * CoroutineErrors.invalidState() and ends consume().
     */
    public int state = 0;

    public final sy2 headerScratch = new sy2(4);

    public MediaTrackOutput output;

    public String formatId;
    /**
     * Counts header bytes too: it reaches 4 in state 1 and keeps counting in state 2 up to
     * frameSize.
     */
    public int frameBytesRead;
    public boolean hasOutputFormat;
    public boolean lastByteWasFF;
    public final String language;
    public final int roleFlags;
    public final String containerMimeType;
    public int frameSize;

    public AudioFrameReader(String language, int roleFlags, String containerMimeType) {
        // Index 0 holds the 0xFF sync byte from the start, since -1 as a byte has all bits set, so
        // after a sync only index 1 must be filled.
        this.headerScratch.a[0] = -1;
        this.header = new MpegAudioHeader();
        // Sentinel for no timestamp, which reset() restores; consume() checks timeUs against it
        // before it emits a sample.
        this.timeUs = -9223372036854775807L;
        this.language = language;
        this.roleFlags = roleFlags;
        this.containerMimeType = containerMimeType;
    }

    @Override
    public final void consume(sy2 data) {
        // fails fast when the tracks were not created yet
        this.output.getClass();
        while (data.a() > 0) {
            int currentState = this.state;
            sy2 scratch = this.headerScratch;
            if (currentState != 0) {
                if (currentState != 1) {
                    if (currentState == 2) {
                        // frameSize includes the 4 header bytes already counted, so a frameSize of
                        // 418 leaves 414 body bytes, possibly split across several buffers.
                        int bytesToRead = Math.min(data.a(), this.frameSize - this.frameBytesRead);
                        this.output.writeWithDefaults(bytesToRead, data);
                        int bytesRead = this.frameBytesRead + bytesToRead;
                        this.frameBytesRead = bytesRead;
                        if (bytesRead >= this.frameSize) {
                            t63.q(this.timeUs != -9223372036854775807L);
                            // The whole frame is out: emit one sample of frameSize bytes with
                            // flags 1 at timeUs, advance the clock and return to sync search.
                            this.output.sampleMetadata(this.timeUs, 1, this.frameSize, 0, null);
                            this.timeUs += this.frameDurationUs;
                            this.frameBytesRead = 0;
                            this.state = 0;
                        }
                    } else {
                        CoroutineErrors.invalidState();
                        return;
                    }
                } else {
                    // Resumes at index frameBytesRead, which is 2 right after a sync, and stops
                    // once all 4 header bytes are in.
                    int bytesToRead = Math.min(data.a(), 4 - this.frameBytesRead);
                    data.k(scratch.a, this.frameBytesRead, bytesToRead);
                    int bytesRead = this.frameBytesRead + bytesToRead;
                    this.frameBytesRead = bytesRead;
                    if (bytesRead >= 4) {
                        scratch.N(0);
                        int headerData = scratch.m();
                        MpegAudioHeader header = this.header;
                        // On an invalid header, state drops back to 0 and scanning resumes at the
                        // current data position.
                        if (header.setForHeaderData(headerData)) {
                            this.frameSize = header.frameSize;
                            if (!this.hasOutputFormat) {
                                // Only the first valid header sets the format and the duration.
                                // Example: 1152 samples at 44100 Hz gives 1152000000 / 44100 =
                                // 26122 µs after integer division.
                                this.frameDurationUs = (((long) header.samplesPerFrame) * 1000000) / ((long) header.sampleRate);
                                FormatBuilder formatBuilder = new FormatBuilder();
                                formatBuilder.id = this.formatId;
                                formatBuilder.containerMimeType = pg2.l(this.containerMimeType);
                                formatBuilder.sampleMimeType = pg2.l((String) header.mimeType);
                                formatBuilder.maxInputSize = 4096;
                                formatBuilder.channelCount = header.channels;
                                formatBuilder.sampleRate = header.sampleRate;
                                formatBuilder.language = this.language;
                                formatBuilder.roleFlags = this.roleFlags;
                                m31 format = new m31(formatBuilder);
                                this.output.setFormat(format);
                                this.hasOutputFormat = true;
                            }
                            // Rewind so the whole 4-byte header is written ahead of the body.
                            scratch.N(0);
                            this.output.writeWithDefaults(4, scratch);
                            this.state = 2;
                        } else {
                            this.frameBytesRead = 0;
                            this.state = 0;
                        }
                    }
                }
            } else {
                // look for the frame sync: 0xFF followed by a byte with its top three bits set
                byte[] bytes = data.a;
                int position = data.b;
                int limit = data.c;
                while (true) {
                    // No sync in this buffer: mark all of it consumed; a trailing 0xFF stays
                    // remembered in lastByteWasFF.
                    if (position >= limit) {
                        data.N(limit);
                        break;
                    }
                    byte current = bytes[position];
                    boolean isFF = (current & 255) == 255;
                    boolean foundSync = this.lastByteWasFF && (current & 224) == 224;
                    this.lastByteWasFF = isFF;
                    if (foundSync) {
                        // Consume through the sync byte and clear the flag so the same 0xFF cannot
                        // start a second match.
                        data.N(position + 1);
                        this.lastByteWasFF = false;
                        scratch.a[1] = bytes[position];
                        this.frameBytesRead = 2;
                        this.state = 1;
                        break;
                    }
                    position++;
                }
            }
        }
    }

    @Override
    public final void reset() {
        // Drops any partial frame; hasOutputFormat and frameDurationUs stay set, so no second
        // format is sent after a reset.
        this.state = 0;
        this.frameBytesRead = 0;
        this.lastByteWasFF = false;
        this.timeUs = -9223372036854775807L;
    }

    @Override
    public final void packetFinished(boolean z) {
    }

    @Override
    public final void packetStarted(int i, long timeUs) {
        // A call in the middle of a frame also changes the time that frame gets.
        this.timeUs = timeUs;
    }

    @Override
    public final void createTracks(qx0 extractorOutput, TrackIds trackIds) {
        // A new id is generated before formatId and trackId are read, and formatId goes into the
        // format built in consume().
        trackIds.generateNewId();
        trackIds.checkGenerated();
        this.formatId = trackIds.formatId;
        trackIds.checkGenerated();
        this.output = extractorOutput.t(trackIds.trackId, 1);
    }
}
