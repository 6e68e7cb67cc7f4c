/*
 * Wraps one MutableState in a no-argument callback: invoke passes that state to one of thirty
 * functions chosen by kind and returns whatever it returns. Kinds 0 to 26 go to
 * SettingsActivityKt, while 27, 28 and every other value go to SongInfoBottomSheetKt, so an
 * out-of-range kind such as 29 or -1 lands on z rather than failing.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.SettingsActivityKt;
import com.example.LyricBox.SongInfoBottomSheetKt;

import kotlin.jvm.functions.Function0;

public final class SettingsStateGetter
implements Function0 {
    /**
     * Set once in the constructor and read on every invoke; for example 0 calls B1, 13 calls b and
     * 26 calls v2.
     */
    public final int kind;
    /**
     * The state object itself is passed, not a value read from it, so the target reads or writes
     * whatever the state holds at call time rather than at construction.
     */
    public final MutableState state;

    public SettingsStateGetter(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each case calls exactly one target; a new kind needs its own case above default, since
        // default catches everything unmatched.
        switch (this.kind) {
            default: {
                MutableState mutableState = this.state;
                return SongInfoBottomSheetKt.z((MutableState)mutableState);
            }
            // 27 and 28 are the only explicit cases outside SettingsActivityKt; 28 calls P and 27
            // calls D.
            case 28: {
                MutableState mutableState = this.state;
                return SongInfoBottomSheetKt.P((MutableState)mutableState);
            }
            case 27: {
                MutableState mutableState = this.state;
                return SongInfoBottomSheetKt.D((MutableState)mutableState);
            }
            case 26: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.v2((MutableState)mutableState);
            }
            case 25: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.f3((MutableState)mutableState);
            }
            case 24: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.W0((MutableState)mutableState);
            }
            case 23: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.t5((MutableState)mutableState);
            }
            case 22: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.W4((MutableState)mutableState);
            }
            case 21: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.l5((MutableState)mutableState);
            }
            case 20: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.C0((MutableState)mutableState);
            }
            case 19: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.C4((MutableState)mutableState);
            }
            case 18: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.i3((MutableState)mutableState);
            }
            case 17: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.Q0((MutableState)mutableState);
            }
            case 16: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.y4((MutableState)mutableState);
            }
            case 15: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.n3((MutableState)mutableState);
            }
            case 14: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.H0((MutableState)mutableState);
            }
            case 13: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.b((MutableState)mutableState);
            }
            case 12: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.p4((MutableState)mutableState);
            }
            case 11: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.W2((MutableState)mutableState);
            }
            case 10: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.G2((MutableState)mutableState);
            }
            case 9: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.w3((MutableState)mutableState);
            }
            case 8: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.C3((MutableState)mutableState);
            }
            case 7: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.N((MutableState)mutableState);
            }
            case 6: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.z4((MutableState)mutableState);
            }
            case 5: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.L3((MutableState)mutableState);
            }
            case 4: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.G3((MutableState)mutableState);
            }
            case 3: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.T1((MutableState)mutableState);
            }
            case 2: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.i2((MutableState)mutableState);
            }
            case 1: {
                MutableState mutableState = this.state;
                return SettingsActivityKt.a3((MutableState)mutableState);
            }
            // Case 0 has no body and leaves the switch to reach B1 below.
            case 0: 
        }
        MutableState mutableState = this.state;
        return SettingsActivityKt.B1((MutableState)mutableState);
    }
}
