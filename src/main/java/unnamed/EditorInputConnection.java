/*
 * Wraps another InputConnection for a TextView and sends both surrounding-text deletions to
 * InputHelper.deleteSurrounding first. It falls back to the wrapped connection when the helper
 * returns false. The constructor hands the EditorInfo to InputLogger when the logger is
 * configured.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

public final class EditorInputConnection extends InputConnectionWrapper {
    public final InputHelper inputHelper;
    public final TextView textView;

    public EditorInputConnection(EditorInfo outAttrs, InputConnection target, TextView view) {
        // Passing false makes the wrapper immutable, so setTarget cannot later replace the target
        // connection.
        super(target, false);
        this.textView = view;
        this.inputHelper = new InputHelper(13);

        if (InputLogger.isConfigured()) {
            InputLogger inputLogger = InputLogger.get();
            inputLogger.updateEditorInfo(outAttrs);
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        final Editable editable = this.textView.getEditableText();
        this.inputHelper.getClass();
        // Short-circuit: the wrapped connection is asked only when the helper returns false. The
        // last argument is false here and true in the code-point variant below.
        boolean deleted = InputHelper.deleteSurrounding(this, editable, beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
        return deleted;
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        final Editable editable = this.textView.getEditableText();
        this.inputHelper.getClass();
        boolean deleted = InputHelper.deleteSurrounding(this, editable, beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        return deleted;
    }
}
