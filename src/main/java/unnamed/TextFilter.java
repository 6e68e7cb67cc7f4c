/*
 * Declares a boolean filter over a source range with a MatchSink, plus nextValue.
 */
package unnamed;

public interface TextFilter {
    boolean filter(CharSequence source, int start, int end, MatchSink dest);

    Object nextValue();
}
