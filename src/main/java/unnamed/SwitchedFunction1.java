/*
 * Packs the captured values of five different one-argument callbacks into one class. Each
 * constructor sets kind to a value from 0 to 4 and stores its arguments in the shared slots
 * subject, owner, firstState, firstExtra, secondExtra, secondState and thirdState, with a
 * different layout per kind. invoke reads kind, casts each slot back to the type that constructor
 * stored there and forwards them with its argument to one target function. Kinds 0, 2 and 3 take a
 * String, 1 takes a Placeable.PlacementScope and 4 an m5.
 */
package unnamed;

import android.content.Context;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.material3.FloatingActionButtonMenuKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.Placeable;

import com.example.LyricBox.AppUCropThemeColors;
import com.example.LyricBox.ArtistsActivityKt;
import com.example.LyricBox.LyricPreviewActivity;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.LyricTimingScreenParameters;

import kotlin.jvm.functions.Function1;

public final class SwitchedFunction1
implements Function1 {
    public final int kind;
    /**
     * The meaning of subject, owner, firstExtra and secondExtra depends on kind; owner, for
     * instance, holds an xd0 for kinds 0 and 1, the activity for 2, a MutableState for 3 and
     * LyricTimingScreenParameters for 4.
     */
    public final Object subject;
    public final Object owner;
    public final MutableState firstState;
    public final Object firstExtra;
    public final Object secondExtra;
    public final MutableState secondState;
    public final MutableState thirdState;

    /**
     * Kind 0, forwarded to ArtistsActivityKt.l1 with the String argument last.
     */
    public SwitchedFunction1(xd0 scope, Context context, MutableState firstState, AppUCropThemeColors colors, t72 launcher, MutableState secondState, MutableState thirdState) {
        this.kind = 0;
        this.owner = scope;
        this.subject = context;
        this.firstState = firstState;
        this.firstExtra = colors;
        this.secondExtra = launcher;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    /**
     * Kind 4, which invoke handles in its default branch; the last two states go into firstExtra
     * and secondExtra.
     */
    public SwitchedFunction1(Context context, LyricTimingScreenParameters parameters, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
        this.kind = 4;
        this.subject = context;
        this.owner = parameters;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.firstExtra = fourthState;
        this.secondExtra = fifthState;
    }

    /**
     * Kind 2; intState is stored in subject, so that slot holds a MutableIntState for this kind
     * only.
     */
    public SwitchedFunction1(LyricPreviewActivity activity, MutableState firstState, MutableIntState intState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
        this.kind = 2;
        this.owner = activity;
        this.firstState = firstState;
        this.subject = intState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.firstExtra = fourthState;
        this.secondExtra = fifthState;
    }

    /**
     * Kind 1; the two animation specs sit in firstExtra and secondExtra and reach
     * FloatingActionButtonMenuKt.g on either side of the second state.
     */
    public SwitchedFunction1(Placeable placeable, MutableState firstState, xd0 scope, FiniteAnimationSpec firstSpec, MutableState secondState, FiniteAnimationSpec secondSpec, MutableState thirdState) {
        this.kind = 1;
        this.subject = placeable;
        this.firstState = firstState;
        this.owner = scope;
        this.firstExtra = firstSpec;
        this.secondState = secondState;
        this.secondExtra = secondSpec;
        this.thirdState = thirdState;
    }

    /**
     * Kind 3; the first three states fill the typed fields, the fourth and fifth sit in owner and
     * subject, the sixth in secondExtra, and parameters in firstExtra.
     */
    public SwitchedFunction1(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, LyricTimingScreenParameters parameters, MutableState sixthState) {
        this.kind = 3;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.owner = fourthState;
        this.subject = fifthState;
        this.firstExtra = parameters;
        this.secondExtra = sixthState;
    }

    /**
     * Changing any constructor's slot layout requires changing the matching casts here, otherwise
     * invoke throws ClassCastException at call time.
     */
    @Override
    public final Object invoke(Object object) {
        Placeable.PlacementScope placementScope;
        String string;
        switch (this.kind) {
            // Only kind 4 reaches this branch, since kind is final and each constructor assigns 0
            // to 4; the argument must be an m5 or the cast fails before the target runs.
            default: {
                Context context = (Context)this.subject;
                LyricTimingScreenParameters parameters = (LyricTimingScreenParameters)this.owner;
                MutableState fourthState = (MutableState)this.firstExtra;
                MutableState fifthState = (MutableState)this.secondExtra;
                m5 result = (m5)object;
                return LyricTimingActivityKt.z4(context, parameters, this.firstState, this.secondState, this.thirdState, fourthState, fifthState, result);
            }
            case 3: {
                MutableState fourthState = (MutableState)this.owner;
                MutableState fifthState = (MutableState)this.subject;
                LyricTimingScreenParameters parameters = (LyricTimingScreenParameters)this.firstExtra;
                MutableState sixthState = (MutableState)this.secondExtra;
                string = (String)object;
                return LyricTimingActivityKt.f4(this.firstState, this.secondState, this.thirdState, fourthState, fifthState, parameters, sixthState, string);
            }
            case 2: {
                LyricPreviewActivity activity = (LyricPreviewActivity)this.owner;
                MutableIntState intState = (MutableIntState)this.subject;
                MutableState fourthState = (MutableState)this.firstExtra;
                MutableState fifthState = (MutableState)this.secondExtra;
                string = (String)object;
                return LyricPreviewActivity.l(activity, this.firstState, intState, this.secondState, this.thirdState, fourthState, fifthState, string);
            }
            case 1: {
                Placeable placeable = (Placeable)this.subject;
                xd0 scope = (xd0)this.owner;
                FiniteAnimationSpec firstSpec = (FiniteAnimationSpec)this.firstExtra;
                FiniteAnimationSpec secondSpec = (FiniteAnimationSpec)this.secondExtra;
                placementScope = (Placeable.PlacementScope)object;
                return FloatingActionButtonMenuKt.g(placeable, this.firstState, scope, firstSpec, this.secondState, secondSpec, this.thirdState, placementScope);
            }
            case 0: {
                xd0 scope = (xd0)this.owner;
                Context context = (Context)this.subject;
                AppUCropThemeColors colors = (AppUCropThemeColors)this.firstExtra;
                t72 launcher = (t72)this.secondExtra;
                string = (String)object;
                return ArtistsActivityKt.l1(scope, context, this.firstState, colors, launcher, this.secondState, this.thirdState, string);
            }
        }
    }
}
