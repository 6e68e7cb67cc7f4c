/*
 * Wraps a timeline so that each period it returns is rewritten according to whether its window is
 * live.
 */
package unnamed;

public final class WindowedForwardingTimeline extends ForwardingTimelineBase {
    public final TimelineWindow window;

    public WindowedForwardingTimeline(MediaTimeline timeline) {
        super(timeline);
        // A single scratch window is filled again by every getPeriod call, so no window is
        // allocated per call.
        this.window = new TimelineWindow();
    }

    @Override
    public final TimelinePeriod getPeriod(int i, TimelinePeriod target, boolean z) {
        TimelinePeriod period = this.timeline.getPeriod(i, target, z);
        if (getWindow(period.windowIndex, this.window).isLive()) {
            // For a live window, the period is reset from target's fields with no ad info and the
            // last flag set to true; otherwise only isPlaceholder is set.
            period.set(target.id, target.uid, target.windowIndex, target.durationUs, target.positionInWindowUs, AdPlaybackInfo.NONE, true);
        } else {
            period.isPlaceholder = true;
        }
        return period;
    }
}
