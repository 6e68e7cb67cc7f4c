/*
 * Immutable record tying a PlaybackEntry to an int index and a long timestamp.
 */
package unnamed;

public final class QueuedItem {

    public final PlaybackEntry item;
    public final int index;
    public final long timestamp;

    public QueuedItem(PlaybackEntry item, int index, long timestamp) {
        this.item = item;
        this.index = index;
        this.timestamp = timestamp;
    }
}
