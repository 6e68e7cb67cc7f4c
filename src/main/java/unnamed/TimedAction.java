/*
 * Abstract BaseAction with a timestamp, a count and an active flag; begin and finish are left to
 * subclasses.
 */
package unnamed;

public abstract class TimedAction extends BaseAction {

    public long timestamp;

    public int count;

    public boolean active;

    public abstract void begin();

    public abstract void finish();
}
