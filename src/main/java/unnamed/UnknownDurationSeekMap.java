/*
 * Reports b as always true and g as Long.MIN_VALUE + 1, and e maps any requested time to a pair
 * holding the same single point (that time, 0).
 */
package unnamed;

public final class UnknownDurationSeekMap implements ai3 {
    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final zh3 e(long timeUs) {
        ci3 point = new ci3(timeUs, 0L);
        return new zh3(point, point);
    }

    @Override
    public final long g() {
        return -9223372036854775807L;
    }
}
