package unnamed;

import android.view.View;

// Selects the clicked option if it differs from the current one, then closes the dialog.
public final class DialogItemClickListener implements View.OnClickListener {
    public final OptionAdapter holder;
    public final int index;

    public DialogItemClickListener(OptionAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        OptionAdapter adapter = this.holder;
        OptionPicker filterList = adapter.picker;
        int originalIndex = adapter.selectedIndex;
        int index = this.index;
        // Clicking the option that is already selected skips select but still dismisses the
        // dialog.
        if (index != originalIndex) {
            // index must lie within options, or the exception comes before dismiss runs.
            OptionPicker.select(filterList, adapter.options[index]);
        }
        filterList.dialog.dismiss();
    }
}
