/*
 * Back-press handler with two modes set by its constructor: the function mode passes true to the
 * superclass and hands itself to the stored Function1, while the manager mode passes false and, on
 * back, calls w(true) on the w41, then I() when its h is enabled, otherwise g.b().
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class BackPressCallback extends nu2 {
    public final int variant;
    public final Object context;

    @Override
    public final void handleOnBackPressed() {
        int i = this.variant;
        Object target = this.context;
        switch (i) {
            case 0:
                w41 manager = (w41) target;
                manager.w(true);
                if (manager.h.isEnabled()) {
                    manager.I();
                    return;
                } else {
                    manager.g.b();
                    return;
                }
            default:
                ((Function1) target).invoke(this);
                return;
        }
    }

    public BackPressCallback(Function1 function) {
        super(true);
        this.variant = 1;
        this.context = function;
    }

    public BackPressCallback(w41 manager) {
        super(false);
        this.variant = 0;
        this.context = manager;
    }
}
