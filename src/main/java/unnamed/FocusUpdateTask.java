/*
 * Applies an enabled flag to the player reached through the forwarder's listener, storing it and
 * sending event 23 to the player's listeners only when the value differs.
 */
package unnamed;

public final class FocusUpdateTask implements Runnable {
    public final EventForwarder owner;
    public final boolean enabled;

    public FocusUpdateTask(EventForwarder eventForwarder, boolean z) {
        this.owner = eventForwarder;
        this.enabled = z;
    }

    @Override
    public final void run() {
        StateChangeListener listener = (StateChangeListener) this.owner.listener;
        // Both casts must hold for the forwarder's listener, or run throws ClassCastException.
        PlayerCore player = ((PlayerListenerImpl) listener).player;
        boolean enabled = this.enabled;
        // only a real change is stored and reported
        if (player.enabledFlag == enabled) {
            return;
        }
        player.enabledFlag = enabled;
        player.listeners.sendEvent(23, new EnabledEvent(enabled, 1));
    }
}
