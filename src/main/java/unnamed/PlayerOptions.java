/*
 * Copies three flags and an int limit from an mo builder into final fields. The static block calls
 * a() on a fresh mo and discards the result.
 */
package unnamed;

public final class PlayerOptions {
    public final boolean enabled;
    public final boolean allowed;
    public final boolean required;
    public final int sizeLimit;

    static {
        new mo().a();
    }

    public PlayerOptions(mo builder) {
        this.enabled = builder.b;
        this.allowed = builder.c;
        this.required = builder.d;
        this.sizeLimit = builder.a;
    }
}
