/*
 * Compare-and-set on an object field of an s1 instance through Unsafe.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class UnsafeCasHelper {
    public static boolean compareAndSet(Unsafe unsafe, s1 owner, long offset, r1 expectedValue, r1 newValue) {
        boolean success;
        do {
            success = unsafe.compareAndSwapObject(owner, offset, expectedValue, newValue);
            if (success) {
                return true;
            }
        } while (unsafe.getObject(owner, offset) == expectedValue);
        return false;
    }
}
