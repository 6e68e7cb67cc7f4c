/*
 * Reads an entire subtitle input into memory, parses it once into cues, and writes cues as samples
 * to a single track. The state goes 0 to 1 on init, 1 to 2 when reading starts, and 2 to 4 once
 * parsing finishes. A seek turns 2 back into 1 and 4 into 3, and a replay in 3 returns to 4;
 * release sets 5. read and seek reject states 0 and 5, so init must run first and nothing may
 * follow release. After a seek, cueTimesUs locates the first cue to replay.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class SubtitleExtractor implements Extractor {
    /**
     * Filled through the consumer handed to parse, then sorted. Collections.sort needs CueInfo to
     * be Comparable, and cueTimesUs is built from this sorted order.
     */
    public final ArrayList cues;
    public long[] cueTimesUs;
    public final Format format;
    public MediaTrackOutput trackOutput;
    /**
     * Holds the whole input while it is read; it is replaced by EMPTY_BYTES once parsing succeeds.
     */
    public byte[] sampleBuffer;
    public int state;
    public final SubtitleParser subtitleParser;
    public final ParsableByteArray scratchBuffer;
    public int bufferPos;
    /**
     * -9223372036854775807L marks "no seek time". read compares against it to choose full parsing
     * and replay from cue 0.
     */
    public long seekTimeUs;

    public SubtitleExtractor(SubtitleParser subtitleParser) {
        this.subtitleParser = subtitleParser;
        this.sampleBuffer = ExtractorConstants.EMPTY_BYTES;
        this.scratchBuffer = new ParsableByteArray();
        this.format = null;
        this.cues = new ArrayList();
        this.state = 0;
        this.cueTimesUs = ExtractorConstants.EMPTY_LONGS;
        this.seekTimeUs = -9223372036854775807L;
    }

    @Override
    public int read(ExtractorInput extractorInput, ExtractorContext extractorContext) throws ParserException {
        int currentState = this.state;
        Assertions.checkState(currentState != 0 && currentState != 5);
        if (this.state == 1) {
            // A known length sizes the buffer exactly, and an unknown length (-1) starts at 1024
            // bytes. The buffer is only replaced when it is too small, so a larger existing one is
            // reused.
            int size = extractorInput.getLength() != -1 ? MathUtil.checkedCast(extractorInput.getLength()) : 1024;
            byte[] buffer = this.sampleBuffer;
            if (size > buffer.length) {
                this.sampleBuffer = new byte[size];
            }
            this.bufferPos = 0;
            this.state = 2;
        }
        if (this.state == 2) {
            byte[] buffer = this.sampleBuffer;
            // A full buffer grows by 1024 bytes, e.g. with unknown length, after 1024 bytes it
            // becomes 2048 before the next read.
            if (buffer.length == this.bufferPos) {
                this.sampleBuffer = Arrays.copyOf(buffer, buffer.length + 1024);
            }
            byte[] target = this.sampleBuffer;
            int offset = this.bufferPos;
            // Reads at most the space left after bufferPos; -1 means the input has ended.
            int read = extractorInput.read(target, offset, target.length - offset);
            if (read != -1) {
                this.bufferPos += read;
            }
            long length = extractorInput.getLength();
            // Parsing happens only when the known length has been reached or the input reports its
            // end. Otherwise read returns 0 and the next call continues from bufferPos.
            if ((length != -1 && ((long) this.bufferPos) == length) || read == -1) {
                try {
                    long timeUs = this.seekTimeUs;
                    // A pending seek time goes into the parse options with true; without one,
                    // ALL_CUES is used. Parsed cues reach this extractor through the consumer
                    // lambda created with 22.
                    this.subtitleParser.parse(this.sampleBuffer, 0, this.bufferPos, timeUs != -9223372036854775807L ? new SubtitleParseOptions(timeUs, true) : SubtitleParseOptions.ALL_CUES, new ConsumerLambda(this, 22));
                    Collections.sort(this.cues);
                    this.cueTimesUs = new long[this.cues.size()];
                    for (int cueIndex = 0; cueIndex < this.cues.size(); cueIndex++) {
                        this.cueTimesUs[cueIndex] = ((CueInfo) this.cues.get(cueIndex)).timeUs;
                    }
                    this.sampleBuffer = ExtractorConstants.EMPTY_BYTES;
                } catch (RuntimeException e) {
                    // Any RuntimeException from parsing or sorting is rethrown as a
                    // ParserException. In that case state stays 2 and the buffer is kept.
                    throw ParserException.createForMalformedContainer("SubtitleParser failed.", e);
                }
                this.state = 4;
            }
        }
        if (this.state == 3) {
            // In state 3 the input is skipped rather than read again, 1024 bytes per call when the
            // length is unknown. Cues are replayed only once skip returns -1.
            if (extractorInput.skip(extractorInput.getLength() != -1 ? MathUtil.checkedCast(extractorInput.getLength()) : 1024) == -1) {
                long timeUs = this.seekTimeUs;
                // With no seek time replay starts at cue 0; otherwise findIndex on cueTimesUs
                // chooses the starting cue.
                for (int index = timeUs == -9223372036854775807L ? 0 : ExtractorConstants.findIndex(this.cueTimesUs, timeUs, true); index < this.cues.size(); index++) {
                    emitCue((CueInfo) this.cues.get(index));
                }
                this.state = 4;
            }
        }
        // Returns -1 once state is 4 to signal the end of input, and 0 to ask the caller to call
        // read again.
        return this.state == 4 ? -1 : 0;
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput) {
        // Accepts every input without looking at it.
        return true;
    }

    @Override
    public void seek(long position, long timeUs) {
        int currentState = this.state;
        Assertions.checkState(currentState != 0 && currentState != 5);
        this.seekTimeUs = timeUs;
        // A seek during reading starts over from state 1, which resets bufferPos. After parsing, a
        // seek switches to replay in state 3.
        if (this.state == 2) {
            this.state = 1;
        }
        if (this.state == 4) {
            this.state = 3;
        }
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        Assertions.checkState(this.state == 0);
        // Requests one track with id 0 and type 3; emitCue writes every sample to this output.
        MediaTrackOutput output = extractorOutput.track(0, 3);
        this.trackOutput = output;
        Format trackFormat = this.format;
        // Runs only when a format is set; the shown constructor leaves format null.
        if (trackFormat != null) {
            output.setFormat(trackFormat);
            extractorOutput.endTracks();
            extractorOutput.seekMap(new ConstantSeekMap(-9223372036854775807L, new long[]{0}, new long[]{0}));
        }
        this.state = 1;
    }

    public final void emitCue(CueInfo cueInfo) {
        byte[] data = cueInfo.data;
        int length = data.length;
        this.scratchBuffer.reset(data, data.length);
        // Writes the cue bytes first, then sample metadata with the cue time, flag 1, the byte
        // count and offset 0.
        this.trackOutput.writeWithDefaults(length, this.scratchBuffer);
        this.trackOutput.sampleMetadata(cueInfo.timeUs, 1, length, 0, null);
    }

    @Override
    public void release() {
        // Calling release again does nothing once state is 5.
        if (this.state != 5) {
            this.subtitleParser.reset();
            this.state = 5;
        }
    }
}
