/*
 * Listener interface that extends ErrorListener and receives a Throwable through onError.
 */
package unnamed;

public interface ErrorCallback extends ErrorListener {
    void onError(Throwable e);
}
