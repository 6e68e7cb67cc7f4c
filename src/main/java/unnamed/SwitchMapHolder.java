/*
 * Builds a table from ModeKind ordinals to switch case labels 1 to 3, once when the class loads.
 */
package unnamed;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$ModeKind;

    // Maps enum ordinals to switch case labels.
    static {
        // The array is sized by ModeKind.values(), and entries after index 2 stay 0, which matches
        // no case label.
        int[] map = new int[ModeKind.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$ModeKind = map;
    }
}
