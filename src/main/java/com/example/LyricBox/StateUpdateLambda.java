/*
 * Pairs a captured MutableState with a handler that takes that state and one argument, and classId
 * picks both the handler and the argument type. Ids 0 to 5 are the listed cases, and 6 or any
 * other value goes to the update screen's storeLoadState.
 */
package com.example.LyricBox;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class StateUpdateLambda implements Function1 {

    public final int classId;
    /**
     * The same MutableState object the screen holds, so any write a handler makes to it is seen by
     * every reader of that state.
     */
    public final MutableState state;

    public StateUpdateLambda(int classId, MutableState state) {
        this.classId = classId;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument's runtime type must match the chosen case; for example, classId 5 needs a
        // Throwable. A null argument passes the cast and reaches the handler as null.
        switch (this.classId) {
            case 0:
                return ChangelogActivityKt$ChangelogScreen$1$1.storeLoadState(this.state, (ChangelogLoadState) obj);
            case 1:
                return InstructionsActivityKt$InstructionsScreen$1$1.storeLoadState(this.state, (LoadState) obj);
            case 2:
                return LyricTimingActivityKt.runScreenContentImportConfigAction(this.state, (PlainTextImportConfig) obj);
            case 3:
                return LyricTimingActivityKt.wholeTransliterationText(this.state, (TransliterationEditUnit) obj);
            case 4:
                return MusicLibraryActivityKt$ExternalAudioScreen$1$1.storeAudioFile(this.state, (AudioFile) obj);
            case 5:
                return SongMetadataEditActivityKt$SongMetadataEditScreen$10$1.onLoadError(this.state, (Throwable) obj);
            default:
                return UpdateActivityKt$UpdateScreen$1$1.storeLoadState(this.state, (UpdateLoadState) obj);
        }
    }
}
