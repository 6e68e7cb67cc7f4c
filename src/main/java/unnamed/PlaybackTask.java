/*
 * Defers a playback request onto a Runnable: the captured track list, start index, position,
 * string and two flags are passed unchanged to one of two controller entry points, picked by which
 * constructor built the task.
 */
package unnamed;

import com.example.LyricBox.MusicPlaybackController;

import java.util.ArrayList;

public final class PlaybackTask implements Runnable {
    public final MusicPlaybackController controller;
    public final int index;
    public final boolean force;
    public final String source;
    public final int mode;
    public final long position;
    public final boolean resume;
    public final ArrayList tracks;

    /**
     * Mode 0 constructor, taking the list first; its run calls startPlayback.
     */
    public PlaybackTask(ArrayList arrayList, MusicPlaybackController musicPlaybackController, String str, int i, long j, boolean z, boolean z2) {
        this.mode = 0;
        this.tracks = arrayList;
        this.controller = musicPlaybackController;
        this.source = str;
        this.index = i;
        this.position = j;
        this.resume = z;
        this.force = z2;
    }

    /**
     * Mode 1 constructor, taking the controller first and the string last; its run calls
     * openAndPlayNow.
     */
    public PlaybackTask(MusicPlaybackController musicPlaybackController, ArrayList arrayList, int i, long j, boolean z, boolean z2, String str) {
        this.mode = 1;
        this.controller = musicPlaybackController;
        this.tracks = arrayList;
        this.index = i;
        this.position = j;
        this.resume = z;
        this.force = z2;
        this.source = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MusicPlaybackController.startPlayback(this.controller, this.tracks, this.index, this.position, this.resume, this.force, this.source);
                return;
            // Only mode 1 is constructed to reach this branch.
            default:
                MusicPlaybackController.openAndPlayNow(this.controller, this.tracks, this.index, this.position, this.resume, this.force, this.source);
                return;
        }
    }
}
