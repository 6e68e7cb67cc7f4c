package com.example.LyricBox;

import kotlin.jvm.functions.Function1;

/**
 * Forwards the received Boolean, together with the captured callback and config, to one of two
 * LyricTimingActivityKt switch handlers of the plain text import.
 */
public final class LyricTimingToggleLambda implements Function1 {

    public final int classId;
    public final Function1 callback;
    public final PlainTextImportConfig config;

    public LyricTimingToggleLambda(Function1 callback, PlainTextImportConfig config, int classId) {
        this.classId = classId;
        this.callback = callback;
        this.config = config;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // 0 is setSpecialPrefixRecognition and any other id is setWordSplit. A null
        // argument throws on unboxing.
        switch (this.classId) {
            case 0:
                return LyricTimingActivityKt.setSpecialPrefixRecognition(this.callback, this.config, ((Boolean) obj).booleanValue());
            default:
                return LyricTimingActivityKt.setWordSplit(this.callback, this.config, ((Boolean) obj).booleanValue());
        }
    }
}
