/*
 * Packs the captured arguments of one of five callbacks into shared Object slots and, on invoke,
 * casts them back and calls the matching screen function. Each constructor fixes kind from 0 to 4
 * and decides which slot holds which value, so slot names say nothing reliable about their
 * contents. Invoke's switch must unpack each kind with the same layout its constructor used, or a
 * ClassCastException follows. The single invoke argument is the part that varies per call: a grid
 * scope, a line index, a toggle flag, a picked file or a string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;

import com.example.LyricBox.AppUCropThemeColors;
import com.example.LyricBox.AudioMetadataSearchActivityKt;
import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.LyricTimingScreenParameters;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.lyrics.LyricsService;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

public final class PlaybackStateLambda implements Function1 {
    public final MutableState playbackState;
    public final Object option;
    public final Object label;
    public final MutableState listState;
    public final Object context;
    public final Object prefs;
    public final Object service;
    public final Object client;
    /**
     * Chooses the branch in invoke; set only by the constructors, to a value from 0 to 4.
     */
    public final int kind;

    /**
     * Kind 0: prefs holds the Scope and option the SharedPreferences, crossed from what their
     * names suggest.
     */
    public PlaybackStateLambda(Scope xd, SharedPreferences sharedPreferences, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, LyricsService lyricsService, OkHttpClient okHttpClient) {
        this.kind = 0;
        this.playbackState = mutableState;
        this.prefs = xd;
        this.option = sharedPreferences;
        this.service = lyricsService;
        this.client = okHttpClient;
        this.listState = mutableState2;
        this.context = mutableState3;
        this.label = mutableState4;
    }

    /**
     * Kind 1: label carries the HapticFeedback, prefs and option the two lists, and service and
     * client the two int states.
     */
    public PlaybackStateLambda(HapticFeedback hapticFeedback, MutableState mutableState, List list, List list2, MutableIntState mutableIntState, MutableState mutableState2, MutableState mutableState3, MutableIntState mutableIntState2) {
        this.kind = 1;
        this.playbackState = mutableState;
        this.prefs = list;
        this.option = list2;
        this.service = mutableIntState;
        this.listState = mutableState2;
        this.context = mutableState3;
        this.label = hapticFeedback;
        this.client = mutableIntState2;
    }

    /**
     * Kind 2: label carries the Function0, prefs, option and service the three int states, and
     * client the long state.
     */
    public PlaybackStateLambda(Function0 function0, MutableState mutableState, MutableState mutableState2, MutableIntState mutableIntState, MutableIntState mutableIntState2, MutableIntState mutableIntState3, MutableLongState mutableLongState, MutableState mutableState3) {
        this.kind = 2;
        this.playbackState = mutableState;
        this.listState = mutableState2;
        this.label = function0;
        this.prefs = mutableIntState;
        this.option = mutableIntState2;
        this.service = mutableIntState3;
        this.client = mutableLongState;
        this.context = mutableState3;
    }

    /**
     * Kind 3: option holds the real Context while the context slot holds a MutableState.
     */
    public PlaybackStateLambda(LyricTimingScreenParameters screenParameters, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, Context context, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.kind = 3;
        this.prefs = screenParameters;
        this.playbackState = mutableState;
        this.listState = mutableState2;
        this.context = mutableState3;
        this.option = context;
        this.label = mutableState4;
        this.service = mutableState5;
        this.client = mutableState6;
    }

    /**
     * Kind 4: label and option hold the two strings, context holds the real Context, and client
     * the IntentLauncher.
     */
    public PlaybackStateLambda(Scope xd, Context context, String str, MutableState mutableState, AppUCropThemeColors appUCropThemeColors, IntentLauncher intentLauncher, MutableState mutableState2, String str2) {
        this.kind = 4;
        this.prefs = xd;
        this.playbackState = mutableState;
        this.listState = mutableState2;
        this.context = context;
        this.label = str;
        this.option = str2;
        this.service = appUCropThemeColors;
        this.client = intentLauncher;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be the LazyGridScope the grid builder supplies.
                return AudioMetadataSearchActivityKt.searchResultsGrid(this.playbackState, (Scope) this.prefs, (SharedPreferences) this.option, (LyricsService) this.service, (OkHttpClient) this.client, this.listState, (MutableState) this.context, (MutableState) this.label, (LazyGridScope) obj);
            case 1:
                // obj is unboxed from Integer, so a null or non-Integer argument throws.
                return LyricPreviewActivityKt.onPreviewLineSelected((HapticFeedback) this.label, this.playbackState, (List) this.prefs, (List) this.option, (MutableIntState) this.service, this.listState, (MutableState) this.context, (MutableIntState) this.client, ((Integer) obj).intValue());
            case 2:
                // obj is unboxed from Boolean, failing the same way on null or another type.
                return LyricPreviewActivityKt.onPreviewToggled((Function0) this.label, this.playbackState, this.listState, (MutableIntState) this.prefs, (MutableIntState) this.option, (MutableIntState) this.service, (MutableLongState) this.client, (MutableState) this.context, ((Boolean) obj).booleanValue());
            case 3:
                return LyricTimingActivityKt.handleTimingFilePicked((LyricTimingScreenParameters) this.prefs, this.playbackState, this.listState, (MutableState) this.context, (Context) this.option, (MutableState) this.label, (MutableState) this.service, (MutableState) this.client, (FilePickerResult) obj);
            // Any kind other than 0 to 3 lands here; only kind 4 is constructed to reach it, and
            // obj must be a String.
            default:
                return PlaylistScreensKt.renderPlaylistScreen((Scope) this.prefs, (Context) this.context, (String) this.label, this.playbackState, (String) this.option, (AppUCropThemeColors) this.service, (IntentLauncher) this.client, this.listState, (String) obj);
        }
    }
}
