/*
 * A no-argument supplier whose classId selects one of seven serializer getters on the lyric timing
 * cache types. invoke returns that getter's result and calls the getter again on every invoke.
 */
package com.example.LyricBox;

import kotlin.jvm.functions.Function0;

public final class CacheFactoryLambda implements Function0 {

    public final int classId;

    public CacheFactoryLambda(int classId) {
        this.classId = classId;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Ids 0 to 5 map one to one to the cases below. Id 6 and every other value, negatives
        // included, fall through to LyricTimingCacheUnit.partsSerializer.
        switch (this.classId) {
            case 0:
                return LyricTimingCacheIndex.entriesSerializer();
            case 1:
                return LyricTimingCacheLine.timeUnitsSerializer();
            case 2:
                return LyricTimingCacheMetadata.entriesSerializer();
            case 3:
                return LyricTimingCachePayload.linesSerializer();
            case 4:
                return LyricTimingCachePayload.metadataSerializer();
            case 5:
                return LyricTimingCachePayload.unitsSerializer();
            default:
                return LyricTimingCacheUnit.partsSerializer();
        }
    }
}
