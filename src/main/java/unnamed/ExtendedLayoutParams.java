/*
 * Margin layout parameters with two extra ints, type and index; index starts at zero in every
 * constructor, and type does too, except in the same-class copy constructor, which takes it from
 * the source.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {

    public int type;
    public int index;

    public ExtendedLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(ExtendedLayoutParams source) {
        super(source);
        this.type = 0;
        this.type = source.type;
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
        this.type = 0;
    }
}
