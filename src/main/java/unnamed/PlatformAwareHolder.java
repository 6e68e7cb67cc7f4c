/*
 * Each holder wraps an InputHelper in a PlatformBridge whose mode is 2 when
 * PlatformCheck.isSupported returns true, 0 when the java.vendor property equals "The Android
 * Project", and 1 otherwise.
 */
package unnamed;

public final class PlatformAwareHolder {
    public static final PlatformAwareHolder defaultInstance = new PlatformAwareHolder(new InputHelper(16));
    public static final PlatformAwareHolder alternateInstance = new PlatformAwareHolder(new InputHelper(20));
    public final PlatformBridge impl;

    static {
        // Instances built here are not kept in any field.
        new PlatformAwareHolder(new InputHelper(22));
        new PlatformAwareHolder(new InputHelper(21));
        new PlatformAwareHolder(new InputHelper(17));
        new PlatformAwareHolder(new InputHelper(19));
        new PlatformAwareHolder(new InputHelper(18));
    }

    public PlatformAwareHolder(InputHelper helper) {
        if (PlatformCheck.isSupported()) {
            this.impl = new PlatformBridge(2, helper);
        } else if ("The Android Project".equals(System.getProperty("java.vendor"))) {
            this.impl = new PlatformBridge(0, helper);
        } else {
            this.impl = new PlatformBridge(1, helper);
        }
    }
}
