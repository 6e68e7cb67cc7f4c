/*
 * Tracks which callers use a media source and drives the subclass through prepare, enable, disable
 * and release. Each prepareSource call appends its caller to mediaSourceListeners; the first one
 * fixes the looper and starts subclass preparation, and later ones get the stored timeline at once
 * if there is one. Enabled callers live in a separate set whose empty and non-empty transitions
 * fire onEnabled and onDisabled. refreshSourceInfo stores and broadcasts the latest timeline, and
 * the last releaseSource resets all shared state.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaSourceBase {
    public final DrmEventDispatcher drmEventDispatcher;
    public PlaybackOwner drmSessionManager;
    public final SourceEventDispatcher eventDispatcher;
    /**
     * A set, so enabling the same caller twice counts once; only the emptiness of this set drives
     * onEnabled and onDisabled.
     */
    public final HashSet<Object> enabledListeners = new HashSet<>(1);
    /**
     * Prepared callers in prepare order; a caller that prepares twice appears twice.
     */
    public final ArrayList<Object> mediaSourceListeners = new ArrayList<>(1);
    public Looper looper;
    /**
     * Latest timeline from refreshSourceInfo, replayed to callers that prepare later; null before
     * the first refresh and after full release.
     */
    public SourceTimeline sourceInfo;

    public abstract SourcePeriod createPeriod(PeriodId periodId, BufferAllocator allocator, long j);

    public abstract MediaEntry getMediaItem();

    public abstract void maybeThrowSourceInfoRefreshError();

    public abstract void prepareSourceInternal(TransferObserver transferListener12);

    public abstract void releasePeriod(SourcePeriod mediaPeriod);

    public abstract void releaseSourceInternal();

    public MediaSourceBase() {
        CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
        this.eventDispatcher = new SourceEventDispatcher(copyOnWriteArrayList, 0, null);
        this.drmEventDispatcher = new DrmEventDispatcher(new CopyOnWriteArrayList(), 0, null);
    }

    public boolean isSingleWindow() {
        return true;
    }

    public SourceTimeline getInitialTimeline() {
        return null;
    }

    public boolean canUpdateMediaItem(MediaEntry mediaItem) {
        return false;
    }

    public void updateMediaItem(MediaEntry mediaItem) {
    }

    public final void prepareSource(SourceCaller listener, TransferObserver mediaTransferListener, PlaybackOwner drmSessionManager2) {
        Looper myLooper = Looper.myLooper();
        Looper looper2 = this.looper;
        boolean z = false;
        if (looper2 == null || looper2 == myLooper) {
            z = true;
        }
        // a source is only ever prepared on one looper
        Checks.checkArgument(z);
        this.drmSessionManager = drmSessionManager2;
        SourceTimeline timeline = this.sourceInfo;
        ArrayList<Object> arrayList = this.mediaSourceListeners;
        arrayList.add(listener);
        if (this.looper == null) {
            this.looper = myLooper;
            // The first caller goes into the enabled set directly, so onEnabled does not fire for
            // it; the subclass prepares instead.
            this.enabledListeners.add(listener);
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            enable(listener);
            listener.onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void enable(SourceCaller listener) {
        // Throws NullPointerException when looper is null, i.e. before any prepare or after full
        // release.
        this.looper.getClass();
        HashSet<Object> hashSet = this.enabledListeners;
        boolean isEmpty = hashSet.isEmpty();
        hashSet.add(listener);
        // Only the first enabled caller fires onEnabled; enabling A then B calls it once.
        if (isEmpty) {
            onEnabled();
        }
    }

    public void onEnabled() {
    }

    public final void disable(SourceCaller listener) {
        HashSet<Object> hashSet = this.enabledListeners;
        boolean z = !hashSet.isEmpty();
        hashSet.remove(listener);
        // Fires only on the change from non-empty to empty; removing a caller that is absent
        // changes nothing and fires nothing.
        if (z && hashSet.isEmpty()) {
            onDisabled();
        }
    }

    public void onDisabled() {
    }

    public final void releaseSource(SourceCaller listener) {
        this.mediaSourceListeners.remove(listener);
        // ArrayList.remove drops one occurrence; when none remain, state is reset and the subclass
        // releases, and onDisabled is skipped because the enabled set is cleared directly.
        if (this.mediaSourceListeners.isEmpty()) {
            this.looper = null;
            this.sourceInfo = null;
            this.drmSessionManager = null;
            this.enabledListeners.clear();
            releaseSourceInternal();
            return;
        }
        disable(listener);
    }

    public final void refreshSourceInfo(SourceTimeline timeline) {
        this.sourceInfo = timeline;
        ArrayList<Object> arrayList = this.mediaSourceListeners;
        int size = arrayList.size();
        int i = 0;
        // Callers are notified in prepare order, and a caller listed twice is notified twice.
        while (i < size) {
            Object listener = arrayList.get(i);
            i++;
            ((SourceCaller) listener).onSourceInfoRefreshed(this, timeline);
        }
    }

    public final void removeDrmEventListener(DownloadCallback drmSessionEventListener) {
        CopyOnWriteArrayList copyOnWriteArrayList = this.drmEventDispatcher.listeners;
        // Iteration runs over a snapshot of the CopyOnWriteArrayList, so removing inside the loop
        // is allowed, and every entry holding this same listener object is dropped.
        for (DrmListenerEntry entry : (CopyOnWriteArrayList<DrmListenerEntry>) copyOnWriteArrayList) {
            if (entry.listener == drmSessionEventListener) {
                copyOnWriteArrayList.remove(entry);
            }
        }
    }

    public final void removeEventListener(SourceEventListener eventListener) {
        CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) this.eventDispatcher.listeners;
        for (SourceListenerEntry entry : (CopyOnWriteArrayList<SourceListenerEntry>) copyOnWriteArrayList) {
            if (entry.listener == eventListener) {
                copyOnWriteArrayList.remove(entry);
            }
        }
    }
}
