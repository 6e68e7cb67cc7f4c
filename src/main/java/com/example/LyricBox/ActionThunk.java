/*
 * Defers a call to one of five fixed targets until invoke runs. It stores up to four arguments as
 * untyped Objects, plus a caseIndex that picks the target. Invoke casts each slot back to the type
 * its target needs, so a slot of the wrong type fails with ClassCastException only when invoke
 * runs, not at construction.
 */
package com.example.LyricBox;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionThunk implements Function0 {
    // Selects which target invoke dispatches to.
    public final int caseIndex;
    public final Object firstArg;
    public final Object thirdArg;
    public final Object secondArg;
    public final Object fourthArg;

    /**
     * Used for caseIndex 0 and 1. For 0, obj must be a TimingTtmlMetadata and obj2 a
     * TranslationLanguageOption; for 1, obj must be a PlainTextImportConfig and obj2 a String.
     */
    public ActionThunk(Function1 function1, Object obj, Object obj2, MutableState mutableState, int i) {
        this.caseIndex = i;
        this.firstArg = function1;
        this.secondArg = obj;
        this.thirdArg = obj2;
        this.fourthArg = mutableState;
    }

    /**
     * For caseIndex 3 the enum must be a YearSortType, and for any higher index a GenreSortType.
     * mutableState lands in fourthArg and mutableState2 in thirdArg; invoke passes fourthArg
     * first, so the target still gets them in constructor order.
     */
    public ActionThunk(Enum enumR, SharedPreferences sharedPreferences, MutableState mutableState, MutableState mutableState2, int i) {
        this.caseIndex = i;
        this.firstArg = enumR;
        this.secondArg = sharedPreferences;
        this.fourthArg = mutableState;
        this.thirdArg = mutableState2;
    }

    /**
     * Always sets caseIndex 2, so no index can be supplied that mismatches these argument types.
     */
    public ActionThunk(Function2 function2, String str, PlainTextImportConfig plainTextImportConfig, Function1 function1) {
        this.caseIndex = 2;
        this.secondArg = function2;
        this.thirdArg = str;
        this.fourthArg = plainTextImportConfig;
        this.firstArg = function1;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        Object obj = this.thirdArg;
        Object obj2 = this.fourthArg;
        Object obj3 = this.secondArg;
        Object obj4 = this.firstArg;
        switch (i) {
            case 0:
                return LyricTimingActivityKt.onMetadataLanguageSelected((Function1) obj4, (TimingTtmlMetadata) obj3, (TranslationLanguageOption) obj, (MutableState) obj2);
            case 1:
                return LyricTimingActivityKt.onPlainTextImportConfirm((Function1) obj4, (PlainTextImportConfig) obj3, (String) obj, (MutableState) obj2);
            case 2:
                return LyricTimingActivityKt.confirmLyricsImport((Function2) obj3, (String) obj, (PlainTextImportConfig) obj2, (Function1) obj4);
            case 3:
                return PlaylistScreensKt.selectYearSort((YearSortType) obj4, (SharedPreferences) obj3, (MutableState) obj2, (MutableState) obj);
            default:
                return PlaylistScreensKt.selectGenreSort((GenreSortType) obj4, (SharedPreferences) obj3, (MutableState) obj2, (MutableState) obj);
        }
    }
}
