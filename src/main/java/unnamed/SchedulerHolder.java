/*
 * Holds two shared CodedValue constants created once when the class loads.
 */
package unnamed;

public final class SchedulerHolder {
    public static final CodedValue computeScheduler = new CodedValue(21);
    public static final CodedValue ioScheduler = new CodedValue(22);
}
