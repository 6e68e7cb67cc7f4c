/*
 * Forwards window lookups to the wrapped timeline, then puts one fixed media entry into every
 * window it returns.
 */
package unnamed;

public final class ReplacingTimeline extends ForwardingTimelineBase {
    public final MediaEntry window;

    public ReplacingTimeline(MediaTimeline timeline, MediaEntry mediaEntry) {
        super(timeline);
        this.window = mediaEntry;
    }

    @Override
    public final TimelineWindow getWindow(int i, TimelineWindow target, long j) {
        super.getWindow(i, target, j);
        // This is set after the super call, so it overwrites whatever the wrapped timeline wrote.
        target.mediaEntry = this.window;
        MediaEntryConfig config = target.mediaEntry.config;
        return target;
    }
}
