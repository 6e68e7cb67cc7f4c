/*
 * Receives audio focus changes and, instead of acting on them here, wraps each focus code in an
 * AudioFocusTask that is handed to ExtractorConstants.postTask along with this forwarder's own
 * Handler.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Handler;

public final class AudioFocusForwarder implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager.OnAudioFocusChangeListener listener;
    public final Handler handler;

    public AudioFocusForwarder(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler2) {
        this.listener = onAudioFocusChangeListener;
        // The new Handler is bound to the looper of the handler passed in, so handler2 must not be
        // null.
        this.handler = new Handler(handler2.getLooper());
    }

    @Override
    public final void onAudioFocusChange(int i) {
        ExtractorConstants.postTask(this.handler, new AudioFocusTask(this, i, 0));
    }
}
