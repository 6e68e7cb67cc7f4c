/*
 * Several unrelated callbacks share one class, and its int kind, fixed at construction, picks what
 * the switching methods do. createFactories handles 3, 4, 5 and any other kind; parseKeyRecord
 * turns a key record into an AES-CMAC, AES-EAX, AES-GCM or AES-GCM-SIV key for 7, 8, 9 and any
 * other kind; invoke handles audio output events for 14 to 17 and any other kind. The remaining
 * members ignore kind: a CMAC primitive factory, a class-name mapper, an alignment pass-through
 * and static helpers that build a message and throw.
 */
package unnamed;

import android.os.SystemClock;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.unit.LayoutDirection;

import java.io.EOFException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.NoSuchElementException;

public final class CompositeFactory implements KeyPrimitiveFactory, KeyRecordParser, ListenerEvent, Arrangement.SpacingAlignmentCalculator, ValueMapper, ExtractorArrayFactory {
    /**
     * Read only by createFactories, parseKeyRecord and invoke; a value without its own case falls
     * to the default branch of each switch.
     */
    public final int kind;
    /**
     * Kinds 0, 1 and 2 match no explicit case, so these shared instances always take the default
     * branches: the AMR reader, AES-GCM-SIV parsing and the track-released notice.
     */
    public static final CompositeFactory KIND_ZERO = new CompositeFactory(0);
    public static final CompositeFactory KIND_ONE = new CompositeFactory(1);
    public static final CompositeFactory KIND_TWO = new CompositeFactory(2);

    public CompositeFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The primitive is built first and returned only when NullChecks.check(1) passes; otherwise a
     * FIPS-mode failure is reported through Failures.fail and null is returned if that call
     * returns. A key that is not a CmacKey fails at the cast.
     */
    @Override
    public Object createCmac(ParsedKey key) {
        CmacKey cmacKey = (CmacKey) key;
        CmacPrimitive primitive = new CmacPrimitive(cmacKey);
        if (NullChecks.check(1)) {
            return primitive;
        }
        Failures.fail("Can not use AES-CMAC in FIPS-mode.");
        return null;
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * The message opens with a literal backslash and n, two characters and not a line break. For
     * example, limit 5 and content abc give those two characters, then " not found: limit=5
     * content=abc" and an ellipsis. EOFException is checked, so it is caught and passed through
     * rethrowUnchecked, which lets it leave without a throws clause.
     */
    public static void throwEofNotFound(long limit, Object content) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("\\n not found: limit=");
            sb.append(limit);
            sb.append(" content=");
            sb.append(content);
            sb.append('\u2026');
            throw new EOFException(sb.toString());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The value is appended after the message; for example, "bad digit: " and x give "bad digit:
     * x".
     */
    public static void throwNumberFormat(Object value, String message) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new NumberFormatException(sb.toString());
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    @Override // androidx.compose.foundation.layout.Arrangement.SpacingAlignmentCalculator
    public int align(int size, LayoutDirection direction) {
        return Arrangement.e(size, direction);
    }

    /**
     * Joins message, float and suffix with no separators; for example, "width ", 1.5 and "px" give
     * "width 1.5px".
     */
    public static void throwIllegalArgumentFloat(String message, float value, Object suffix) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        sb.append(suffix);
        throw new IllegalArgumentException(sb.toString().toString());
    }

    /**
     * Returns the simple name of the argument's runtime class. The bare getClass() call throws
     * NullPointerException on null before the name is read, and an argument that is not ox0 fails
     * the cast.
     */
    @Override
    public Object apply(Object obj) {
        ox0 extractor = (ox0) obj;
        extractor.getClass();
        return extractor.getClass().getSimpleName();
    }

    /**
     * The last argument is cast to char, so it adds one character instead of digits: 41 appends
     * ')' where append(41) would give "41".
     */
    public static void throwIllegalArgumentChars(String message, Object first, Object second, Object third, int last) {
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).append(third).append((char) last).toString());
    }

    /**
     * Same unchecked rethrow as throwEofNotFound, here for an EOFException with no message.
     */
    public static void throwEof() {
        try {
            throw new EOFException();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Every call returns a fresh one-element array: kind 3 gives an Ac3StreamReader, 4 an
     * Ac4StreamReader, 5 an AdtsStreamReader and any other kind an AmrStreamReader.
     */
    @Override
    public ox0[] createFactories() {
        switch (kind) {
            case 3:
                return new ox0[]{
                        new Ac3StreamReader()
                };
            case 4:
                return new ox0[]{
                        new Ac4StreamReader()
                };
            case 5:
                return new ox0[]{
                        new AdtsStreamReader()
                };
            default:
                return new ox0[]{
                        new AmrStreamReader()
                };
        }
    }

    /**
     * Kind 7 reads AES-CMAC, 8 AES-EAX, 9 AES-GCM and any other kind AES-GCM-SIV. Each branch
     * first checks the record's type URL, throwing IllegalArgumentException on a mismatch from
     * outside its try block, then parses the proto and requires version 0. When parsing fails,
     * Failures.fail is called, and if it returns, key is still null and null is returned.
     */
    @Override
    public ParsedKey parseKeyRecord(ProtoKeyRecord record) throws GeneralSecurityException {
        int kind = this.kind;
        ParsedKey key = null;
        switch (kind) {
            case 7:
                if (((String) record.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    try {
                        CmacKeyProto proto = CmacKeyProto.parseFrom((ProtoBytes) record.value, ProtoExtensions.defaultRegistry());
                        if (proto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        // Parameters are assembled on a builder. Its fields are cleared, a
                        // no-prefix variant is set as a default and the key length goes to
                        // setKeySizeBytes. Then the tag size is checked and stored before the
                        // variant is replaced by one derived from the record's output prefix.
                        KeyBuilder parametersBuilder = new KeyBuilder(4, false);
                        parametersBuilder.parameters = null;
                        parametersBuilder.sizeOrKeyBytes = null;
                        parametersBuilder.idOrVariant = AesVariant.CMAC_NO_PREFIX;
                        parametersBuilder.setKeySizeBytes(proto.getKeyValue().size());
                        int tagSize = proto.getParams().getTagSize();
                        // Tag size must lie in 10..16 inclusive: 10 and 16 pass, while 9 and 17
                        // are rejected.
                        if (tagSize < 10 || 16 < tagSize) {
                            throw new GeneralSecurityException(Messages.withNumber(tagSize, "Invalid tag size for AesCmacParameters: "));
                        }
                        parametersBuilder.sizeOrKeyBytes = tagSize;
                        parametersBuilder.idOrVariant = CmacVariants.fromOutputPrefix((OutputPrefix) record.outputPrefix);
                        CmacParameters parameters = parametersBuilder.buildCmacParameters();
                        // A second builder combines the finished parameters with a copy of the raw
                        // key bytes wrapped as SecretKeyBytes and with the record's id
                        // requirement, so the parameters must be built first.
                        KeyBuilder keyBuilder = new KeyBuilder(3, false);
                        keyBuilder.sizeOrKeyBytes = null;
                        keyBuilder.idOrVariant = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyBytes = proto.getKeyValue().toByteArray();
                        keyBuilder.sizeOrKeyBytes = new SecretKeyBytes(CopiedBytes.copyFrom(keyBytes));
                        keyBuilder.idOrVariant = (Integer) record.idRequirement;
                        key = keyBuilder.buildCmacKey();
                    } catch (ProtoParseException | IllegalArgumentException e) {
                        Failures.fail("Parsing AesCmacKey failed");
                    }
                } else {
                    throwIllegalArgumentMessage("Wrong type URL in call to AesCmacParameters.parseParameters");
                }
                return key;
            case 8:
                if (((String) record.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    try {
                        EaxKeyProto proto = EaxKeyProto.parseFrom((ProtoBytes) record.value, ProtoExtensions.defaultRegistry());
                        if (proto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        AesVariant variant = AesVariant.EAX_NO_PREFIX;
                        int size = proto.getKeyValue().size();
                        // Only AES key lengths of 16, 24 or 32 bytes pass; a 20-byte key, for
                        // example, raises InvalidAlgorithmParameterException, a
                        // GeneralSecurityException subtype.
                        if (size != 16 && size != 24 && size != 32) {
                            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size)));
                        }
                        int ivSize = proto.getParams().getIvSize();
                        // EAX accepts a 12- or 16-byte IV from the proto; any other size is
                        // rejected.
                        if (ivSize != 12 && ivSize != 16) {
                            throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                    Integer.valueOf(ivSize)));
                        }
                        // The output-prefix ordinal picks the variant. 1 gives EAX_TINK, 2 and 4
                        // give EAX_CRUNCHY, and 3 keeps the EAX_NO_PREFIX default. Any other
                        // ordinal, 0 included, throws with the prefix's number.
                        OutputPrefix prefix = (OutputPrefix) record.outputPrefix;
                        int ordinal = prefix.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.getNumber());
                                    }
                                    variant = AesVariant.EAX_CRUNCHY;
                                }
                            } else {
                                variant = AesVariant.EAX_CRUNCHY;
                            }
                        } else {
                            variant = AesVariant.EAX_TINK;
                        }
                        // The tag size is fixed at 16 bytes, while the key and IV sizes come from
                        // the proto.
                        EaxParameters parameters = new EaxParameters(size, ivSize, 16, variant);
                        KeyBuilder keyBuilder = new KeyBuilder(5, false);
                        keyBuilder.sizeOrKeyBytes = null;
                        keyBuilder.idOrVariant = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyBytes = proto.getKeyValue().toByteArray();
                        keyBuilder.sizeOrKeyBytes = new SecretKeyBytes(CopiedBytes.copyFrom(keyBytes));
                        keyBuilder.idOrVariant = (Integer) record.idRequirement;
                        key = keyBuilder.buildEaxKey();
                    } catch (ProtoParseException e) {
                        Failures.fail("Parsing AesEaxcKey failed");
                    }
                } else {
                    throwIllegalArgumentMessage("Wrong type URL in call to AesEaxParameters.parseParameters");
                }
                return key;
            case 9:
                if (((String) record.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    try {
                        GcmKeyProto proto = GcmKeyProto.parseFrom((ProtoBytes) record.value, ProtoExtensions.defaultRegistry());
                        if (proto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        AesVariant variant = AesVariant.GCM_NO_PREFIX;
                        int size = proto.getKeyValue().size();
                        // Same 16/24/32-byte key check as the EAX branch.
                        if (size != 16 && size != 24 && size != 32) {
                            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size)));
                        }
                        // Same ordinal mapping as EAX: 1 gives GCM_TINK, 2 and 4 give GCM_CRUNCHY,
                        // 3 keeps GCM_NO_PREFIX and the rest throw.
                        OutputPrefix prefix = (OutputPrefix) record.outputPrefix;
                        int ordinal = prefix.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.getNumber());
                                    }
                                    variant = AesVariant.GCM_CRUNCHY;
                                }
                            } else {
                                variant = AesVariant.GCM_CRUNCHY;
                            }
                        } else {
                            variant = AesVariant.GCM_TINK;
                        }
                        // No IV size is read from the proto here: the IV is fixed at 12 bytes and
                        // the tag at 16.
                        GcmParameters parameters = new GcmParameters(size, 12, 16, variant);
                        KeyBuilder keyBuilder = new KeyBuilder(6, false);
                        keyBuilder.sizeOrKeyBytes = null;
                        keyBuilder.idOrVariant = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyBytes = proto.getKeyValue().toByteArray();
                        keyBuilder.sizeOrKeyBytes = new SecretKeyBytes(CopiedBytes.copyFrom(keyBytes));
                        keyBuilder.idOrVariant = (Integer) record.idRequirement;
                        key = keyBuilder.buildGcmKey();
                    } catch (ProtoParseException e) {
                        Failures.fail("Parsing AesGcmKey failed");
                    }
                } else {
                    throwIllegalArgumentMessage("Wrong type URL in call to AesGcmParameters.parseParameters");
                }
                return key;
            default:
                if (((String) record.typeUrl).equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
                    try {
                        GcmSivKeyProto proto = GcmSivKeyProto.parseFrom((ProtoBytes) record.value, ProtoExtensions.defaultRegistry());
                        if (proto.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                        AesVariant variant = AesVariant.SIV_NO_PREFIX;
                        int size = proto.getKeyValue().size();
                        // GCM-SIV accepts only 16- or 32-byte keys, so a 24-byte key that passes
                        // the other branches is rejected here.
                        if (size != 16 && size != 32) {
                            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                    Integer.valueOf(size)));
                        }
                        // Same ordinal mapping: 1 gives SIV_TINK, 2 and 4 give SIV_CRUNCHY, 3
                        // keeps SIV_NO_PREFIX and the rest throw.
                        OutputPrefix prefix = (OutputPrefix) record.outputPrefix;
                        int ordinal = prefix.ordinal();
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.getNumber());
                                    }
                                    variant = AesVariant.SIV_CRUNCHY;
                                }
                            } else {
                                variant = AesVariant.SIV_CRUNCHY;
                            }
                        } else {
                            variant = AesVariant.SIV_TINK;
                        }
                        GcmSivParameters parameters = new GcmSivParameters(size, variant);
                        KeyBuilder keyBuilder = new KeyBuilder(7, false);
                        keyBuilder.sizeOrKeyBytes = null;
                        keyBuilder.idOrVariant = null;
                        keyBuilder.parameters = parameters;
                        byte[] keyBytes = proto.getKeyValue().toByteArray();
                        keyBuilder.sizeOrKeyBytes = new SecretKeyBytes(CopiedBytes.copyFrom(keyBytes));
                        keyBuilder.idOrVariant = (Integer) record.idRequirement;
                        key = keyBuilder.buildGcmSivKey();
                    } catch (ProtoParseException e) {
                        Failures.fail("Parsing AesGcmSivKey failed");
                    }
                } else {
                    throwIllegalArgumentMessage("Wrong type URL in call to AesGcmSivParameters.parseParameters");
                }
                return key;
        }
    }

    /**
     * Kinds 14, 16 and 17 act only while the handle is the output's activeHandle, so events from a
     * handle that has been replaced are ignored.
     */
    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            // Reports an underrun with three values: the buffer size, the buffer duration
            // converted to milliseconds and the time since data was last fed.
            case 14: {
                AudioTrackHandle handle = (AudioTrackHandle) obj;
                AudioOutput output = handle.output;
                if (handle == output.activeHandle && output.listener != null) {
                    AudioConfig config = output.config;
                    int frameSize = config.frameSize;
                    long durationUs;
                    // A frameSize of -1 leaves the duration as the fixed sentinel
                    // -9223372036854775807. Otherwise the frame count is bufferSize / frameSize;
                    // for example, 19200 bytes at 4 bytes per frame gives 4800 frames, which
                    // MediaUtil converts using the track's sample rate.
                    if (frameSize != -1) {
                        long frames = config.trackConfig.bufferSize / frameSize;
                        AudioTrackWrapper wrapper = output.trackWrapper;
                        // The bare getClass() call forces a NullPointerException here if
                        // trackWrapper is null.
                        wrapper.getClass();
                        durationUs = MediaUtil.framesToDurationUs(wrapper.audioTrack.getSampleRate(), frames);
                    } else {
                        durationUs = -9223372036854775807L;
                    }
                    // Elapsed realtime since the last feed; for example, 5000 now and 4200 stored
                    // give 800 ms.
                    long sinceLastFeedMs = SystemClock.elapsedRealtime() - output.lastFeedElapsedRealtimeMs;
                    output.listener.onUnderrun(output.config.trackConfig.bufferSize, MediaUtil.usToMs(durationUs), sinceLastFeedMs);
                }
                return;
            }
            case 15: {
                AudioTrackHandle handle = (AudioTrackHandle) obj;
                handle.getClass();
                // The shared release counter is decremented even when no listener is attached.
                AudioOutput.pendingReleases.getAndDecrement();
                AudioListener listener = handle.output.listener;
                if (listener != null) {
                    Object defaultEvent = AudioEvent.DEFAULT;
                    int sessionId = handle.info.sessionId;
                    listener.onAudioTrackEvent(new AudioEvent(26));
                }
                return;
            }
            case 16: {
                AudioTrackHandle handle = (AudioTrackHandle) obj;
                AudioOutput output = handle.output;
                if (handle == output.activeHandle) {
                    AudioListener listener = output.listener;
                    // Data is requested only when a listener exists and dataRequestEnabled is set.
                    if (listener != null && output.dataRequestEnabled) {
                        listener.onDataRequested();
                    }
                }
                return;
            }
            case 17: {
                AudioTrackHandle handle = (AudioTrackHandle) obj;
                AudioOutput output = handle.output;
                // stopRequested is set only while a stop is awaited; otherwise the flag is left as
                // it was.
                if (handle == output.activeHandle && output.awaitingStop) {
                    output.stopRequested = true;
                }
                return;
            }
            // Any other kind expects an AudioOutputRef rather than a handle and notifies the
            // listener without the active-handle check.
            default: {
                AudioListener listener = ((AudioOutputRef) obj).output.listener;
                if (listener != null) {
                    listener.onTrackReleased();
                }
                return;
            }
        }
    }

    /**
     * The value is appended after the message; for example, "bad id: " and 7 give "bad id: 7".
     */
    public static void throwIllegalArgumentValue(Object value, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalArgumentMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * Forwards the MIME type and the secure and tunneling flags unchanged, without catching
     * DecoderQueryFailure.
     */
    public List parseEntries(String mimeType, boolean requiresSecure, boolean requiresTunneling) throws DecoderQueryFailure {
        return DecoderInfoLookup.queryDecoders(mimeType, requiresSecure, requiresTunneling);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    // Lets a checked exception leave a method that does not declare it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so this cast is unchecked and the original throwable is thrown as-is. The
        // RuntimeException return type lets callers write throw rethrowUnchecked(x) so that their
        // method visibly ends there.
        throw (T) thrown;
    }
}
