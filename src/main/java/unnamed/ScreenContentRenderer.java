/*
 * Acts as a three-argument Kotlin function that Compose calls with a scope, a Composer and a
 * change-flags int, and renders one of thirteen content bodies from captured states. classId
 * values 0 to 11 each call a different DesktopLyricsSettingsActivityKt settings item inside a
 * LazyItemScope, and every other value calls SongMetadataEditActivityKt.metadataEditContent inside
 * a ColumnScope. Fields use broad types (State, MutableState, Object) so one class carries both
 * argument sets, and invoke() casts them back. Seven constructors take the same values in
 * different orders but fill the same fields, so invoke()'s argument order never depends on the
 * constructor used.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.example.LyricBox.DesktopLyricsSettingsActivityKt;
import com.example.LyricBox.SongMetadataEditActivityKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenContentRenderer implements Function3 {
    // Selects which content body invoke() renders.
    public final int classId;
    /**
     * Passed first to every settings item and second to the metadata edit content, and never cast.
     */
    public final Context context;
    /**
     * Declared as State so that the classId 12 constructor can store any State here. In cases 0 to
     * 11, invoke() casts it to MutableFloatState, which every settings constructor supplies.
     */
    public final State floatState;
    /**
     * firstState and secondState reach every target uncast and keep the same argument positions,
     * third and fourth, in all twelve settings calls.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    // A MutableIntState for the settings items, a Function2 for the metadata edit content.
    public final Object intStateOrCallback;
    /**
     * Holds a MutableIntState for the settings items, which cases 0 to 11 cast back. The classId
     * 12 constructor may store any State here, and metadataEditContent receives it uncast as its
     * fourth argument.
     */
    public final State firstIntState;
    /**
     * thirdState to sixthState pass through uncast, in this order, directly after firstIntState in
     * each settings call.
     */
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    /**
     * Declared as MutableState, yet every settings constructor fills it with a MutableIntState,
     * and cases 0 to 11 cast it to MutableIntState. With classId 12 it may hold any MutableState,
     * which is passed on uncast.
     */
    public final MutableState seventhState;
    /**
     * secondIntState to fourthIntState follow the same pattern as firstIntState: they are cast to
     * MutableIntState for the settings items and passed as plain State to the metadata edit
     * content.
     */
    public final State secondIntState;
    public final State thirdIntState;
    public final State fourthIntState;

    /**
     * Stores classId as given. An index outside 0 to 11 sends invoke() to the default branch,
     * which expects a Function2 in intStateOrCallback rather than the MutableIntState taken here.
     * Unlike the other settings constructors, seventhState comes seventh, right after floatState.
     */
    public ScreenContentRenderer(Context context, MutableIntState intStateOrCallback, MutableState firstState,
            MutableState secondState, MutableIntState firstIntState, MutableFloatState floatState,
            MutableIntState seventhState, MutableState thirdState, MutableState fourthState,
            MutableState fifthState, MutableState sixthState, MutableIntState secondIntState,
            MutableIntState thirdIntState, MutableIntState fourthIntState, int classId) {
        this.classId = classId;
        this.context = context;
        this.intStateOrCallback = intStateOrCallback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstIntState = firstIntState;
        this.floatState = floatState;
        this.seventhState = seventhState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Fixes classId at 4 (fifthSettingsItem). It has the same length as the classId 6 constructor,
     * and Java overload resolution tells the two apart only by positions five and six. A call
     * passing floatState then an int state picks this one, and the reverse order picks classId 6.
     */
    public ScreenContentRenderer(Context context, MutableIntState intStateOrCallback, MutableState firstState,
            MutableState secondState, MutableFloatState floatState, MutableIntState firstIntState,
            MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState,
            MutableIntState seventhState, MutableIntState secondIntState, MutableIntState thirdIntState,
            MutableIntState fourthIntState) {
        this.classId = 4;
        this.context = context;
        this.intStateOrCallback = intStateOrCallback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.floatState = floatState;
        this.firstIntState = firstIntState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Fixes classId at 5 (sixthSettingsItem). floatState comes second and intStateOrCallback
     * fifth, but the fields, and therefore the sixthSettingsItem arguments, line up exactly as
     * with the other constructors.
     */
    public ScreenContentRenderer(Context context, MutableFloatState floatState, MutableState firstState,
            MutableState secondState, MutableIntState intStateOrCallback, MutableIntState firstIntState,
            MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState,
            MutableIntState seventhState, MutableIntState secondIntState, MutableIntState thirdIntState,
            MutableIntState fourthIntState) {
        this.classId = 5;
        this.context = context;
        this.floatState = floatState;
        this.firstState = firstState;
        this.secondState = secondState;
        this.intStateOrCallback = intStateOrCallback;
        this.firstIntState = firstIntState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Fixes classId at 6 (seventhSettingsItem). The order matches the first constructor without
     * its trailing classId, except that seventhState moves from seventh to eleventh place.
     * Arguments of equal type, such as the MutableState values, can be swapped at a call site
     * without a compile error.
     */
    public ScreenContentRenderer(Context context, MutableIntState intStateOrCallback, MutableState firstState,
            MutableState secondState, MutableIntState firstIntState, MutableFloatState floatState,
            MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState,
            MutableIntState seventhState, MutableIntState secondIntState, MutableIntState thirdIntState,
            MutableIntState fourthIntState) {
        this.classId = 6;
        this.context = context;
        this.intStateOrCallback = intStateOrCallback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstIntState = firstIntState;
        this.floatState = floatState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Fixes classId at 3 (fourthSettingsItem). firstState and secondState follow context directly,
     * and intStateOrCallback comes fourth, ahead of floatState and firstIntState.
     */
    public ScreenContentRenderer(Context context, MutableState firstState, MutableState secondState,
            MutableIntState intStateOrCallback, MutableFloatState floatState, MutableIntState firstIntState,
            MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState,
            MutableIntState seventhState, MutableIntState secondIntState, MutableIntState thirdIntState,
            MutableIntState fourthIntState) {
        this.classId = 3;
        this.context = context;
        this.firstState = firstState;
        this.secondState = secondState;
        this.intStateOrCallback = intStateOrCallback;
        this.floatState = floatState;
        this.firstIntState = firstIntState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Stores classId as given, like the first constructor, but thirdState is the fourth parameter
     * and intStateOrCallback the fifth. An index outside 0 to 11 again reaches the default branch,
     * which needs a Function2 this constructor cannot supply.
     */
    public ScreenContentRenderer(Context context, MutableState firstState, MutableState secondState,
            MutableState thirdState, MutableIntState intStateOrCallback, MutableFloatState floatState,
            MutableIntState firstIntState, MutableState fourthState, MutableState fifthState,
            MutableState sixthState, MutableIntState seventhState, MutableIntState secondIntState,
            MutableIntState thirdIntState, MutableIntState fourthIntState, int classId) {
        this.classId = classId;
        this.context = context;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.intStateOrCallback = intStateOrCallback;
        this.floatState = floatState;
        this.firstIntState = firstIntState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
    }

    /**
     * Fixes classId at 12. No case label matches 12, so invoke() always takes the default branch
     * and never casts these fields. It is the only constructor that stores a Function2 in
     * intStateOrCallback and types its state parameters as plain State or MutableState. Its
     * parameter order is the exact order in which metadataEditContent receives them.
     */
    public ScreenContentRenderer(Function2 intStateOrCallback, Context context, MutableState firstState,
            State firstIntState, MutableState secondState, MutableState thirdState, MutableState fourthState,
            MutableState fifthState, MutableState sixthState, MutableState seventhState, State secondIntState,
            State thirdIntState, State fourthIntState, State floatState) {
        this.classId = 12;
        this.intStateOrCallback = intStateOrCallback;
        this.context = context;
        this.firstState = firstState;
        this.firstIntState = firstIntState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.secondIntState = secondIntState;
        this.thirdIntState = thirdIntState;
        this.fourthIntState = fourthIntState;
        this.floatState = floatState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Cases 0 to 11 differ only in the settings item they call, and the casts have no side
        // effects, so their order does not matter. For example, a classId 5 renderer given
        // floatState as its second constructor argument still passes floatState second to
        // sixthSettingsItem.
        switch (this.classId) {
            // classId 0 is reachable only through the two constructors that take an index, and it
            // calls firstSettingsItem.
            case 0: {
                // Every settings case needs intStateOrCallback to hold a MutableIntState. A
                // Function2 here, as the classId 12 constructor stores, would throw
                // ClassCastException.
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                // p1 must be a LazyItemScope in cases 0 to 11. Only the default branch accepts a
                // ColumnScope.
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.firstSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 1 calls secondSettingsItem with the same casts and argument order as case 0.
            case 1: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.secondSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 2 calls thirdSettingsItem and, like 0 and 1, is reached only through an
            // index-taking constructor.
            case 2: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.thirdSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 3 is fixed by the constructor that takes firstState and secondState right
            // after context, and it calls fourthSettingsItem.
            case 3: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.fourthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 4 is fixed by the constructor with floatState fifth and firstIntState sixth,
            // and it calls fifthSettingsItem.
            case 4: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.fifthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 5 is fixed by the constructor that takes floatState second, and it calls
            // sixthSettingsItem.
            case 5: {
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.sixthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 6 is fixed by the constructor that takes firstIntState fifth and
            // seventhState eleventh, and it calls seventhSettingsItem.
            case 6: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.seventhSettingsItem(context, floatState, firstState,
                        secondState, intState, firstIntState, thirdState, fourthState, fifthState, sixthState,
                        seventhState, secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId values 7 to 11 have no fixed-index constructor and are reached only by
            // passing the index to the first or sixth constructor. Here 7 calls
            // eighthSettingsItem.
            case 7: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.eighthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 8 calls ninthSettingsItem, with the same casts as every other settings case.
            case 8: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.ninthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 9 calls tenthSettingsItem.
            case 9: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.tenthSettingsItem(context, floatState, firstState, secondState,
                        intState, firstIntState, thirdState, fourthState, fifthState, sixthState, seventhState,
                        secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 10 calls eleventhSettingsItem.
            case 10: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.eleventhSettingsItem(context, floatState, firstState,
                        secondState, intState, firstIntState, thirdState, fourthState, fifthState, sixthState,
                        seventhState, secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // classId 11 is the last settings index and calls twelfthSettingsItem. Any higher
            // index falls to the default branch.
            case 11: {
                MutableIntState intState = (MutableIntState) this.intStateOrCallback;
                MutableIntState firstIntState = (MutableIntState) this.firstIntState;
                MutableFloatState floatState = (MutableFloatState) this.floatState;
                MutableIntState seventhState = (MutableIntState) this.seventhState;
                MutableIntState secondIntState = (MutableIntState) this.secondIntState;
                MutableIntState thirdIntState = (MutableIntState) this.thirdIntState;
                MutableIntState fourthIntState = (MutableIntState) this.fourthIntState;
                LazyItemScope scope = (LazyItemScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                return DesktopLyricsSettingsActivityKt.twelfthSettingsItem(context, floatState, firstState,
                        secondState, intState, firstIntState, thirdState, fourthState, fifthState, sixthState,
                        seventhState, secondIntState, thirdIntState, fourthIntState, scope, composer, changed);
            }
            // Reached with classId 12 from its own constructor, and also with any index outside 0
            // to 11 passed to the first or sixth constructor. Those two constructors store a
            // MutableIntState in intStateOrCallback, so only the classId 12 constructor supplies
            // what the Function2 cast below needs.
            default: {
                Function2 callback = (Function2) this.intStateOrCallback;
                // p1 must be a ColumnScope here, not the LazyItemScope that the settings items
                // take.
                ColumnScope scope = (ColumnScope) p1;
                Composer composer = (Composer) p2;
                int changed = (Integer) p3;
                // The State fields go through uncast in the classId 12 constructor's parameter
                // order, with floatState last. metadataEditContent therefore gets each value in
                // the position it was passed to that constructor.
                return SongMetadataEditActivityKt.metadataEditContent(callback, context, firstState,
                        this.firstIntState, secondState, thirdState, fourthState, fifthState, sixthState,
                        this.seventhState, this.secondIntState, this.thirdIntState, this.fourthIntState,
                        this.floatState, scope, composer, changed);
            }
        }
    }
}
