/*
 * Abstract type that joins the s1 superclass with the k1 interface and adds no members.
 */
package unnamed;

public abstract class AbstractBaseHolder extends s1 implements k1 {}
