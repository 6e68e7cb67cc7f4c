/*
 * A ReadableSource whose position can be moved with seekTo.
 */
package unnamed;

public interface SeekableSource extends ReadableSource {

    void seekTo(long position);
}
