/*
 * Implements Marker without adding any fields or methods.
 */
package unnamed;

public final class EmptyImpl implements Marker {
}
