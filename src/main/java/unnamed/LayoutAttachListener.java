/*
 * One-shot layout listener: on the first layout change seen while the view is attached, it removes
 * itself and takes and clears the holder's pending reporter. It then posts a ContainerAction with
 * that reporter for the host view's next animation frame.
 */
package unnamed;

import android.view.View;

public final class LayoutAttachListener implements View.OnLayoutChangeListener {
    public final LayoutChainHolder chainHolder;
    public final ViewContainer container;

    public LayoutAttachListener(LayoutChainHolder chainHolder, ViewContainer container) {
        this.chainHolder = chainHolder;
        this.container = container;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.getClass();
        // Layouts before attachment are ignored, and the listener stays registered for a later
        // layout.
        if (!view.isAttachedToWindow()) return;

        view.removeOnLayoutChangeListener(this);
        final LogReporter pendingReporter = (LogReporter) this.chainHolder.pendingReporter;
        if (pendingReporter == null) return;
        // Cleared before posting so the same reporter is not handed on twice.
        this.chainHolder.pendingReporter = null;
        this.container.host.getHostView().postOnAnimation(new ContainerAction(this.container, pendingReporter, 9));
    }
}
