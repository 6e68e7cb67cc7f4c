/*
 * Times a press on a drop-down popup through the popup's own handler and resize task, without
 * consuming the touch.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupTouchListener implements View.OnTouchListener {
    public final DropDownPopup owner;

    public PopupTouchListener(DropDownPopup dropDownPopup) {
        this.owner = dropDownPopup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        DropDownPopup owner = this.owner;
        PopupResizeTask resizeTask = owner.resizeTask;
        Handler handler = owner.handler;
        PopupWindow popup = owner.popup;
        int action = motionEvent.getAction();
        // Coordinates are truncated toward zero before the bounds test, so x of 199.7 on a
        // 200-wide popup, or of -0.5, still counts as inside.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // a press inside the shown popup schedules the resize, a release cancels it
        if (action == MotionEvent.ACTION_DOWN && popup != null && popup.isShowing() && x >= 0 && x < popup.getWidth()
                && y >= 0 && y < popup.getHeight()) {
            // The task runs 250 ms after the press unless an ACTION_UP removes it first.
            handler.postDelayed(resizeTask, 250L);
        } else if (action == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(resizeTask);
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
