/*
 * Captures the whole state of a settings sheet so that, when run against a LazyListScope, it can
 * hand everything to LyricSettingsBottomSheetKt.settingsListItems in one call. The constructor
 * takes its arguments grouped by type and stores each in a final field. invoke then passes every
 * field in declaration order, with the scope last. State holders are shared by reference, so later
 * writes are visible when invoke runs, while plain numbers, flags and strings are fixed at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import com.example.LyricBox.LyricSettingsBottomSheetKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LyricSettingsSheetLambda implements Function1 {
    /**
     * Fields follow the argument order of settingsListItems, not the constructor's type-grouped
     * order; keep this sequence when adding or removing one.
     */
    public final MutableState sheetState;
    /**
     * lyricId, colorValue and timestamp are the three long fields, each fixed at construction.
     */
    public final long lyricId;
    /**
     * Many settings come as a state holder paired with a plain value: the holder can change after
     * capture, while the plain value is the one given at construction.
     */
    public final MutableFloatState sheetOffsetState;
    public final float sheetOffset;
    public final MutableIntState tabIndexState;
    public final int tabIndex;
    /**
     * heightState is a float holder while height is an int, so a pair does not always share a
     * type.
     */
    public final MutableFloatState heightState;
    public final int height;
    public final MutableFloatState widthState;
    public final float width;
    public final MutableFloatState paddingState;
    public final float padding;
    public final MutableFloatState marginState;
    public final float margin;
    /**
     * Likewise scaleState holds a float but scale is an int.
     */
    public final MutableFloatState scaleState;
    public final int scale;
    public final MutableIntState countState;
    public final int count;
    public final MutableFloatState alphaState;
    public final float alpha;
    /**
     * offsetState has no plain partner, and style follows it as a lone int.
     */
    public final MutableFloatState offsetState;
    public final int style;
    public final MutableState selectionState;
    /**
     * The preferences, context, launcher, configuration and typeface are held as references and
     * passed on untouched.
     */
    public final SharedPreferences preferences;
    public final long colorValue;
    public final MutableState expandedState;
    public final boolean showHeader;
    /**
     * Most callbacks are Function1, so one placed in the wrong slot still compiles; only position
     * tells them apart.
     */
    public final Function1 onHeaderClick;
    public final boolean showFooter;
    public final boolean enableDrag;
    public final boolean enableSwipe;
    public final Function1 onSwipe;
    public final boolean showDivider;
    public final Function1 onDivider;
    public final boolean showBadge;
    public final Function1 onBadge;
    public final boolean showIcon;
    public final Function1 onIcon;
    public final boolean showLabel;
    public final Function1 onLabel;
    public final Context context;
    public final IntentLauncher launcher;
    public final Configuration configuration;
    /**
     * isCompact and configuration are stored separately, and nothing here derives one from the
     * other.
     */
    public final boolean isCompact;
    public final Function1 onCompact;
    /**
     * selectedIndexState, indexState and scrollIndexState are separate int holders, and invoke
     * passes each to its own parameter.
     */
    public final MutableIntState selectedIndexState;
    public final Function1 onSelectIndex;
    public final boolean isEditing;
    public final Function1 onEdit;
    public final int editCount;
    public final Function1 onEditCount;
    /**
     * Counts such as editCount, pageCount and extraCount are plain final ints, so a changed count
     * reaches the sheet only through a new instance.
     */
    public final int pageCount;
    public final Function1 onPage;
    public final Function1 onPageChange;
    public final long timestamp;
    public final Function1 onTimestamp;
    public final boolean isLocked;
    public final Function1 onLocked;
    public final Function1 onUnlocked;
    /**
     * Flags such as isLocked and isSelected are snapshots taken when the lambda is built.
     */
    public final boolean isSelected;
    public final Function1 onSelected;
    public final Function1 onRemove;
    public final Function1 onAdd;
    public final Function1 onMove;
    public final Function1 onReorder;
    /**
     * onClose is the only Function0 here and takes no argument.
     */
    public final Function0 onClose;
    /**
     * items is a plain List while itemList is a SnapshotStateList; only the latter is Compose
     * snapshot state.
     */
    public final List items;
    public final MutableIntState indexState;
    public final Function1 onIndex;
    public final boolean hasText;
    public final Function1 onText;
    public final Function1 onTextChange;
    public final Function1 onTextCommit;
    /**
     * titleRes and iconRes are int values passed straight through; nothing here resolves them.
     */
    public final int titleRes;
    public final Function1 onTitle;
    public final boolean isVisible;
    public final Function1 onVisible;
    public final boolean isEnabled;
    public final Function1 onEnabled;
    public final boolean isFocused;
    public final int iconRes;
    public final Function1 onIconAlt;
    public final SnapshotStateList itemList;
    public final Function1 onItemClick;
    public final MutableIntState scrollIndexState;
    public final int extraCount;
    public final Function1 onExtra;
    /**
     * progressState and speedState are float holders with no plain partner, unlike the paired
     * settings above.
     */
    public final MutableFloatState progressState;
    public final MutableFloatState speedState;
    public final Typeface typeface;
    /**
     * dialogState and sheetOpenState are generic MutableState holders whose content type is not
     * fixed here.
     */
    public final MutableState dialogState;
    public final MutableState sheetOpenState;
    /**
     * label is the only String field and is fixed at construction, unlike the state holders.
     */
    public final String label;
    public final Function1 onLabelChange;
    public final Function1 onSubmit;
    /**
     * onDismissRequest is the last field and the last value before the scope in invoke.
     */
    public final Function1 onDismissRequest;

    /**
     * Parameters are grouped by type: floats, ints, longs, the launcher and platform objects,
     * float holders, int holders, other states, the snapshot list, label, items, onClose, the
     * Function1 callbacks, then booleans. Callers must follow this order, and because many
     * neighbours share a type, a swap compiles silently.
     */
    public LyricSettingsSheetLambda(float sheetOffset, float width, float padding, float margin, float alpha, int tabIndex, int height, int scale, int count, int style, int editCount, int pageCount, int titleRes, int iconRes, int extraCount, long lyricId, long colorValue, long timestamp, IntentLauncher launcher, Context context, SharedPreferences preferences, Configuration configuration, Typeface typeface, MutableFloatState sheetOffsetState, MutableFloatState heightState, MutableFloatState widthState, MutableFloatState paddingState, MutableFloatState marginState, MutableFloatState scaleState, MutableFloatState alphaState, MutableFloatState offsetState, MutableFloatState progressState, MutableFloatState speedState, MutableIntState tabIndexState, MutableIntState countState, MutableIntState selectedIndexState, MutableIntState indexState, MutableIntState scrollIndexState, MutableState sheetState, MutableState selectionState, MutableState expandedState, MutableState dialogState, MutableState sheetOpenState, SnapshotStateList itemList, String label, List items, Function0 onClose, Function1 onHeaderClick, Function1 onSwipe, Function1 onDivider, Function1 onBadge, Function1 onIcon, Function1 onLabel, Function1 onCompact, Function1 onSelectIndex, Function1 onEdit, Function1 onEditCount, Function1 onPage, Function1 onPageChange, Function1 onTimestamp, Function1 onLocked, Function1 onUnlocked, Function1 onSelected, Function1 onRemove, Function1 onAdd, Function1 onMove, Function1 onReorder, Function1 onIndex, Function1 onText, Function1 onTextChange, Function1 onTextCommit, Function1 onTitle, Function1 onVisible, Function1 onEnabled, Function1 onIconAlt, Function1 onItemClick, Function1 onExtra, Function1 onLabelChange, Function1 onSubmit, Function1 onDismissRequest, boolean showHeader, boolean showFooter, boolean enableDrag, boolean enableSwipe, boolean showDivider, boolean showBadge, boolean showIcon, boolean showLabel, boolean isCompact, boolean isEditing, boolean isLocked, boolean isSelected, boolean hasText, boolean isVisible, boolean isEnabled, boolean isFocused) {
        // No argument is checked or copied; nulls and shared lists are stored as given.
        this.sheetState = sheetState;
        this.lyricId = lyricId;
        this.sheetOffsetState = sheetOffsetState;
        this.sheetOffset = sheetOffset;
        this.tabIndexState = tabIndexState;
        this.tabIndex = tabIndex;
        this.heightState = heightState;
        this.height = height;
        this.widthState = widthState;
        this.width = width;
        this.paddingState = paddingState;
        this.padding = padding;
        this.marginState = marginState;
        this.margin = margin;
        this.scaleState = scaleState;
        this.scale = scale;
        this.countState = countState;
        this.count = count;
        this.alphaState = alphaState;
        this.alpha = alpha;
        this.offsetState = offsetState;
        this.style = style;
        this.selectionState = selectionState;
        this.preferences = preferences;
        this.colorValue = colorValue;
        this.expandedState = expandedState;
        this.showHeader = showHeader;
        this.onHeaderClick = onHeaderClick;
        this.showFooter = showFooter;
        this.enableDrag = enableDrag;
        this.enableSwipe = enableSwipe;
        this.onSwipe = onSwipe;
        this.showDivider = showDivider;
        this.onDivider = onDivider;
        this.showBadge = showBadge;
        this.onBadge = onBadge;
        this.showIcon = showIcon;
        this.onIcon = onIcon;
        this.showLabel = showLabel;
        this.onLabel = onLabel;
        this.context = context;
        this.launcher = launcher;
        this.configuration = configuration;
        this.isCompact = isCompact;
        this.onCompact = onCompact;
        this.selectedIndexState = selectedIndexState;
        this.onSelectIndex = onSelectIndex;
        this.isEditing = isEditing;
        this.onEdit = onEdit;
        this.editCount = editCount;
        this.onEditCount = onEditCount;
        this.pageCount = pageCount;
        this.onPage = onPage;
        this.onPageChange = onPageChange;
        this.timestamp = timestamp;
        this.onTimestamp = onTimestamp;
        this.isLocked = isLocked;
        this.onLocked = onLocked;
        this.onUnlocked = onUnlocked;
        this.isSelected = isSelected;
        this.onSelected = onSelected;
        this.onRemove = onRemove;
        this.onAdd = onAdd;
        this.onMove = onMove;
        this.onReorder = onReorder;
        this.onClose = onClose;
        this.items = items;
        this.indexState = indexState;
        this.onIndex = onIndex;
        this.hasText = hasText;
        this.onText = onText;
        this.onTextChange = onTextChange;
        this.onTextCommit = onTextCommit;
        this.titleRes = titleRes;
        this.onTitle = onTitle;
        this.isVisible = isVisible;
        this.onVisible = onVisible;
        this.isEnabled = isEnabled;
        this.onEnabled = onEnabled;
        this.isFocused = isFocused;
        this.iconRes = iconRes;
        this.onIconAlt = onIconAlt;
        this.itemList = itemList;
        this.onItemClick = onItemClick;
        this.scrollIndexState = scrollIndexState;
        this.extraCount = extraCount;
        this.onExtra = onExtra;
        this.progressState = progressState;
        this.speedState = speedState;
        this.typeface = typeface;
        this.dialogState = dialogState;
        this.sheetOpenState = sheetOpenState;
        this.label = label;
        this.onLabelChange = onLabelChange;
        this.onSubmit = onSubmit;
        this.onDismissRequest = onDismissRequest;
    }

    @Override
    public final Object invoke(Object obj) {
        // The only argument must be a LazyListScope; any other type fails this cast.
        LazyListScope LazyColumn = (LazyListScope) obj;
        // These locals only copy field references; passing the fields directly would behave the
        // same.
        Function1 function1 = this.onDismissRequest;
        MutableFloatState mutableFloatState = this.heightState;
        MutableFloatState mutableFloatState2 = this.widthState;
        MutableFloatState mutableFloatState3 = this.paddingState;
        MutableFloatState mutableFloatState4 = this.marginState;
        MutableFloatState mutableFloatState5 = this.scaleState;
        MutableIntState mutableIntState = this.countState;
        MutableFloatState mutableFloatState6 = this.alphaState;
        MutableFloatState mutableFloatState7 = this.offsetState;
        MutableIntState mutableIntState2 = this.scrollIndexState;
        // The argument order must match settingsListItems exactly: every field in declaration
        // order, then the scope. Swapping two arguments of the same type, such as two booleans or
        // two Function1 callbacks, still compiles but hands each value to the wrong parameter.
        return LyricSettingsBottomSheetKt.settingsListItems(this.sheetState, this.lyricId, this.sheetOffsetState, this.sheetOffset, this.tabIndexState, this.tabIndex, mutableFloatState, this.height, mutableFloatState2, this.width, mutableFloatState3, this.padding, mutableFloatState4, this.margin, mutableFloatState5, this.scale, mutableIntState, this.count, mutableFloatState6, this.alpha, mutableFloatState7, this.style, this.selectionState, this.preferences, this.colorValue, this.expandedState, this.showHeader, this.onHeaderClick, this.showFooter, this.enableDrag, this.enableSwipe, this.onSwipe, this.showDivider, this.onDivider, this.showBadge, this.onBadge, this.showIcon, this.onIcon, this.showLabel, this.onLabel, this.context, this.launcher, this.configuration, this.isCompact, this.onCompact, this.selectedIndexState, this.onSelectIndex, this.isEditing, this.onEdit, this.editCount, this.onEditCount, this.pageCount, this.onPage, this.onPageChange, this.timestamp, this.onTimestamp, this.isLocked, this.onLocked, this.onUnlocked, this.isSelected, this.onSelected, this.onRemove, this.onAdd, this.onMove, this.onReorder, this.onClose, this.items, this.indexState, this.onIndex, this.hasText, this.onText, this.onTextChange, this.onTextCommit, this.titleRes, this.onTitle, this.isVisible, this.onVisible, this.isEnabled, this.onEnabled, this.isFocused, this.iconRes, this.onIconAlt, this.itemList, this.onItemClick, mutableIntState2, this.extraCount, this.onExtra, this.progressState, this.speedState, this.typeface, this.dialogState, this.sheetOpenState, this.label, this.onLabelChange, this.onSubmit, function1, LazyColumn);
    }
}
