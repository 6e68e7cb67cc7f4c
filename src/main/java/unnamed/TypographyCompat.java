package unnamed;

import android.app.RemoteAction;
import android.graphics.fonts.FontVariationAxis;
import android.text.StaticLayout;

public abstract class TypographyCompat {

    /**
     * Casts the given object to RemoteAction; any other type fails with a ClassCastException.
     */
    public static void checkRemoteAction(Object remote) {
        RemoteAction action = (RemoteAction) remote;
    }
    /**
     * Builds an axis on the standard OpenType weight tag; the weight is passed through without any
     * range check here.
     */
    public static FontVariationAxis weightAxis(float weight) {
        return new FontVariationAxis("wght", weight);
    }

    /**
     * Creates a FontVariationAxis for the given tag and value.
     */
    public static FontVariationAxis fontVariationAxis(String tag, float value) {
        return new FontVariationAxis(tag, value);
    }
    public static void doNothing() {
    }
    public static void applyJustificationMode(StaticLayout.Builder builder, int justificationMode){
        // The mode goes to the builder unchanged, with no validation at this level.
        builder.setJustificationMode(justificationMode);
    }
}
