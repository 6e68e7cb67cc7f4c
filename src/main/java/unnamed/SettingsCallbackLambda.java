/*
 * Single-argument callback that forwards its input, with a stored Context and MutableState, to one
 * of many about, settings-sheet, playlist, cache or settings handlers chosen by mode. The handlers
 * differ both in the input type they expect and in whether they take context or state first. This
 * class absorbs those differences, so callers only supply the mode.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;

import com.example.LyricBox.AboutActivityKt;
import com.example.LyricBox.LyricSettingsBottomSheetKt;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.RecentLyricTimingCacheActivityKt;
import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SortOrder;
import com.example.LyricBox.utils.UpdateResult;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SettingsCallbackLambda implements Function1 {
    public final int mode;
    public final Context context;
    public final MutableState state;

    /**
     * Both constructors store the same fields and differ only in whether context or state comes
     * first.
     */
    public SettingsCallbackLambda(Context context, MutableState mutableState, int mode) {
        this.mode = mode;
        this.context = context;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        MutableState state = this.state;
        Context context = this.context;
        switch (this.mode) {
            case 0:
                // Some handlers take state before context and others context before state; each
                // call here follows its callee's order.
                return AboutActivityKt.onUpdateChecked(context, state, (UpdateResult) obj);
            case 1:
                return LyricSettingsBottomSheetKt.onSwitchToggled(state, context, (Boolean) obj);
            case 2:
                return LyricSettingsBottomSheetKt.onSliderMoved(state, context, (Float) obj);
            case 3:
                return LyricSettingsBottomSheetKt.onSliderAdjusted(state, context, (Float) obj);
            case 4:
                return LyricSettingsBottomSheetKt.onSliderDragged(state, context, (Float) obj);
            case 5:
                return LyricSettingsBottomSheetKt.onOptionToggled(state, context, (Boolean) obj);
            case 6:
                return LyricSettingsBottomSheetKt.onFeatureToggled(state, context, (Boolean) obj);
            case 7:
                return LyricSettingsBottomSheetKt.onFlagToggled(state, context, (Boolean) obj);
            case 8:
                return LyricSettingsBottomSheetKt.onSettingToggled(state, context, (Boolean) obj);
            case 9:
                return LyricSettingsBottomSheetKt.onOptionSelected(context, state, (Integer) obj);
            case 10:
                return LyricSettingsBottomSheetKt.onChoiceSelected(context, state, (Integer) obj);
            case 11:
                return LyricSettingsBottomSheetKt.onIndexSelected(context, state, (Integer) obj);
            case 12:
                return LyricSettingsBottomSheetKt.onValuePicked(context, state, (Integer) obj);
            case 13:
                return PlaylistScreensKt.onSortOrderChanged(context, state, (SortOrder) obj);
            case 14:
                return PlaylistScreensKt.onSortOrderSelected(context, state, (SortOrder) obj);
            case 15:
                return PlaylistScreensKt.onSortOrderPicked(context, state, (SortOrder) obj);
            case 16:
                return PlaylistScreensKt.onSortOrderApplied(context, state, (SortOrder) obj);
            case 17:
                // Case 17 is fed a LazyListScope, so the same callback type also builds list
                // content.
                return RecentLyricTimingCacheActivityKt.cacheListItems(state, context, (LazyListScope) obj);
            case 18:
                return SettingsActivityKt.onListLoaded(context, state, (List) obj);
            case 19:
                return SettingsActivityKt.onListReceived(context, state, (List) obj);
            case 20:
                return SettingsActivityKt.onSwitchToggled(state, context, (Boolean) obj);
            case 21:
                return SettingsActivityKt.onListUpdated(context, state, (List) obj);
            // The default branch catches 22 and any value outside 0 to 21, and treats the input as
            // a String.
            default:
                return SettingsActivityKt.onTextSubmitted(context, state, (String) obj);
        }
    }

    public SettingsCallbackLambda(MutableState mutableState, Context context, int mode) {
        this.mode = mode;
        this.state = mutableState;
        this.context = context;
    }
}
