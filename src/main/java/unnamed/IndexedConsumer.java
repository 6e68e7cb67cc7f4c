/*
 * Callback that receives an int index with a value and is declared to throw tv0.
 */
package unnamed;

public interface IndexedConsumer {
    void accept(int index, Object value) throws tv0;
}
