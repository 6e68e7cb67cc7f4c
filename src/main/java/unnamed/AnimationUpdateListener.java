/*
 * Forwards each ValueAnimator frame to one of three drawing targets, picked by the integer id
 * given at construction. The same stored Drawable.Callback is cast to a different type for each
 * id, so the caller must pair id and target correctly or the first frame throws
 * ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.example.LyricBox.ui.components.LegacySuperIslandGlowProgressBar;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int $r8$classId;
    public final Drawable.Callback target;

    public AnimationUpdateListener(Drawable.Callback callback, int classId) {
        this.$r8$classId = classId;
        this.target = callback;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Id 0 stores the animated value in N and invalidates only the area held in c. Id 1 hands
        // the frame to the progress bar's static handler. Any other id takes the default path.
        switch (this.$r8$classId) {
            case 0:
                om0 view = (om0) this.target;
                view.N = (Float) valueAnimator.getAnimatedValue();
                view.invalidate(view.c);
                return;
            case 1:
                LegacySuperIslandGlowProgressBar.a((LegacySuperIslandGlowProgressBar) this.target, valueAnimator);
                return;
            default:
                gs1 drawable = (gs1) this.target;
                yl updateMode = drawable.N;
                // A null mode counts as AUTOMATIC, so only an explicit ENABLED takes the
                // invalidateSelf shortcut. Otherwise the result of j.a() is passed to t.n, and
                // nothing happens when t is null.
                if (updateMode == null) {
                    updateMode = yl.AUTOMATIC;
                }
                if (updateMode == yl.ENABLED) {
                    drawable.invalidateSelf();
                    return;
                }
                ra0 layer = drawable.t;
                if (layer != null) {
                    layer.n(drawable.j.a());
                    return;
                }
                return;
        }
    }
}
