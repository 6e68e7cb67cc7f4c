/*
 * Pairs an audio format with a maximum channel count and, in one form, a set of channel masks. One
 * constructor derives the count from the masks. The other takes the count directly and leaves the
 * masks null. DEFAULT is built once when the class loads: on API 33 and above it uses the
 * mask-based form, and below that the plain count of 10.
 */
package unnamed;

import android.os.Build;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public final class AudioProfile {
    public static final AudioProfile DEFAULT;
    public final int format;
    public final int maxChannelCount;
    public final od1 channelMasks;

    static {
        AudioProfile profile;
        if (Build.VERSION.SDK_INT >= 33) {
            nd1 builder = new nd1(4);
            // Adds b84.n(count) for every count from 1 through 10. The resulting set goes to the
            // mask-based constructor, which derives maxChannelCount from it.
            for (int channelCount = 1; channelCount <= 10; channelCount++) {
                builder.c(b84.n(channelCount));
            }
            profile = new AudioProfile(2, builder.f());
        } else {
            profile = new AudioProfile(2, 10);
        }
        DEFAULT = profile;
    }

    public AudioProfile(int format, Set channelMasks) {
        this.format = format;
        this.channelMasks = od1.o(channelMasks);
        Iterator iterator = this.channelMasks.l_2();
        // The result is the largest number of set bits in any mask. For example, masks 0b1 and
        // 0b11 give 2, and an empty set leaves it at 0.
        int maxCount = 0;
        while (iterator.hasNext()) {
            maxCount = Math.max(maxCount, Integer.bitCount(((Integer) iterator.next()).intValue()));
        }
        this.maxChannelCount = maxCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioProfile)) {
            return false;
        }
        AudioProfile audioProfile = (AudioProfile) obj;
        return this.format == audioProfile.format && this.maxChannelCount == audioProfile.maxChannelCount && Objects.equals(this.channelMasks, audioProfile.channelMasks);
    }

    @Override
    public final int hashCode() {
        int hash = ((this.format * 31) + this.maxChannelCount) * 31;
        od1 masks = this.channelMasks;
        // channelMasks is null for profiles from the count-only constructor, so it hashes as 0,
        // which matches the null-tolerant Objects.equals used in equals.
        return hash + (masks == null ? 0 : masks.hashCode());
    }

    @Override
    public final String toString() {
        return "AudioProfile[format=" + this.format + ", maxChannelCount=" + this.maxChannelCount + ", channelMasks=" + this.channelMasks + ']';
    }

    public AudioProfile(int format, int maxChannelCount) {
        this.format = format;
        this.maxChannelCount = maxChannelCount;
        this.channelMasks = null;
    }
}
