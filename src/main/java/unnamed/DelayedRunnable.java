/*
 * ScheduledTask carrying an id whose run executes the wrapped Action; toString appends the action
 * to the base string.
 */
package unnamed;

public final class DelayedRunnable extends ScheduledTask {
    public final Action task;

    public DelayedRunnable(long id, Action action) {
        super(id);
        this.task = action;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        return super.toString() + this.task;
    }
}
