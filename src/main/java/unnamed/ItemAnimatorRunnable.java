/*
 * Starts one batch of queued view animations held by a uk0 and then discards the batch. kind
 * selects how entries are read: 0 treats them as tk0 moves, 1 as sk0 changes and any other value
 * as z93 holders to fade in. Each animated holder is first recorded in a uk0 list (p, r or o) and
 * handed to a listener with its animator. After the loop the batch is emptied and removed from the
 * uk0's m, n or l list respectively.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

public final class ItemAnimatorRunnable implements Runnable {
    public final int kind;
    public final uk0 itemAnimator;
    /**
     * Emptied at the end of run, so a second run finds nothing to animate.
     */
    public final ArrayList batch;

    public ItemAnimatorRunnable(uk0 itemAnimator, ArrayList batch, int kind) {
        this.kind = kind;
        this.itemAnimator = itemAnimator;
        this.batch = batch;
    }

    @Override
    public final void run() {
        int size;
        ArrayList list;
        switch (this.kind) {
            case 0: {
                // pending moves
                list = this.batch;
                size = list.size();
                for (int index = 0; index < size; ++index) {
                    tk0 move = (tk0)list.get(index);
                    z93 holder = move.a;
                    // Offsets are end minus start per axis: for b=10 and d=30, deltaX is 20 and a
                    // translationX(0) target is queued; an axis with zero delta gets no
                    // translation target.
                    int deltaX = move.d - move.b;
                    int deltaY = move.e - move.c;
                    View view = holder.a;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator viewPropertyAnimator = view.animate();
                    this.itemAnimator.p.add(holder);
                    viewPropertyAnimator.setDuration(this.itemAnimator.e).setListener(new qk0(this.itemAnimator, holder, deltaX, view, deltaY, viewPropertyAnimator)).start();
                }
                list.clear();
                this.itemAnimator.m.remove(list);
                return;
            }
            case 1: {
                // pending changes
                list = this.batch;
                size = list.size();
                for (int index = 0; index < size; ++index) {
                    sk0 change = (sk0)list.get(index);
                    ArrayList running = this.itemAnimator.r;
                    long duration = this.itemAnimator.f;
                    // A change may lack either side; a null holder gives a null view and that half
                    // is skipped.
                    View oldView = change.a == null ? null : change.a.a;
                    View newView = change.b == null ? null : change.b.a;
                    if (oldView != null) {
                        ViewPropertyAnimator viewPropertyAnimator = oldView.animate().setDuration(duration);
                        running.add(change.a);
                        // The outgoing view slides by the end-minus-start offsets and fades to
                        // alpha 0; the last rk0 argument is 0 here and 1 for the incoming view.
                        viewPropertyAnimator.translationX(change.e - change.c);
                        viewPropertyAnimator.translationY(change.f - change.d);
                        viewPropertyAnimator.alpha(0.0f).setListener(new rk0(this.itemAnimator, change, viewPropertyAnimator, oldView, 0)).start();
                    }
                    if (newView == null) continue;
                    ViewPropertyAnimator viewPropertyAnimator = newView.animate();
                    running.add(change.b);
                    // The incoming view returns to zero translation and full alpha over the same
                    // duration f.
                    viewPropertyAnimator.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f).setListener(new rk0(this.itemAnimator, change, viewPropertyAnimator, newView, 1)).start();
                }
                list.clear();
                this.itemAnimator.n.remove(list);
                return;
            }
            default: 
        }
        // pending additions
        list = this.batch;
        size = list.size();
        for (int index = 0; index < size; ++index) {
            z93 holder = (z93)list.get(index);
            uk0 animator = this.itemAnimator;
            View view = holder.a;
            ViewPropertyAnimator viewPropertyAnimator = view.animate();
            animator.o.add(holder);
            // Additions only fade to alpha 1, timed by c rather than e or f.
            viewPropertyAnimator.alpha(1.0f).setDuration(animator.c).setListener(new pk0(animator, holder, view, viewPropertyAnimator)).start();
        }
        list.clear();
        this.itemAnimator.l.remove(list);
    }
}
