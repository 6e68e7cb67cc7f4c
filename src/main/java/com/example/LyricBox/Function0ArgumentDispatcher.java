/*
 * Gathers seven no-argument callbacks behind one Kotlin Function0, and the constructor's kind
 * picks which static handler gets the two captured objects after casting. The captures are
 * untyped, so each kind relies on its creator passing objects of the matching types; otherwise
 * invoke throws ClassCastException.
 */
package com.example.LyricBox;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// No-argument lambda with two captured values, body picked by kind.
public final class Function0ArgumentDispatcher implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public Function0ArgumentDispatcher(Object object, Object object2, int kind) {
        this.kind = kind;
        this.first = object;
        this.second = object2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds above 5 and below 0 land here and treat the captures as a sort callback and a
            // collection sort type.
            default: {
                return PlaylistScreensKt.onSongSortTypeClick((Function1)this.first, (CollectionSongSortType)this.second);
            }
            case 5: {
                return MusicLibraryActivityKt$MusicLibraryMiniPlayerBar$3$1.onClick((Function0)this.first, (MutableState)this.second);
            }
            case 4: {
                return LyricTimingActivityKt.onEmbedFormatClick((Function1)this.first, (TimingStandardEmbedFormat)this.second);
            }
            case 3: {
                return LyricTimingActivity.onAudioImportDismissed((LyricTimingActivity)this.first, (PendingTimingAudioImport)this.second);
            }
            case 2: {
                return LyricPreviewActivityKt$MinimalPlaybackSeekBar$1$6$1.onSeekFinished((PlaybackSeekUiState)this.first, (Function1)this.second);
            }
            case 1: {
                return LyricPreviewActivityKt$LyricPreviewScreen$landscapeSwipeDismissModifier$2$1.onDragEnd((CoroutineScope)this.first, (Animatable)this.second);
            }
            case 0: 
        }
        // Only kind 0 reaches this point, by falling through its empty case, and it starts DSF
        // stream playback using the captured player and the captured stream info.
        DsdAudioTrackPlayer player = (DsdAudioTrackPlayer)this.first;
        DsdAudioTrackPlayer.DsfInfo info = (DsdAudioTrackPlayer.DsfInfo)this.second;
        return DsdAudioTrackPlayer.playDsfStream(player, info);
    }
}
