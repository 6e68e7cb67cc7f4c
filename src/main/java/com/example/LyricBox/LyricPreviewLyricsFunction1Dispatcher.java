/*
 * Acts as a capture-free Kotlin Function1 with thirty distinct bodies: word and line selectors,
 * pair selectors, romaji token and embed format selectors, and many frame-time callbacks. Nothing
 * is captured, so an instance's behaviour depends only on kind. invoke just casts its argument to
 * the type that kind expects and forwards it to a static method.
 */
package com.example.LyricBox;

import com.example.LyricBox.lyrics.models.LyricsLine;
import com.example.LyricBox.lyrics.models.LyricsWord;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

// One-argument lambda that runs the body picked by kind.
public final class LyricPreviewLyricsFunction1Dispatcher implements Function1 {
    /**
     * The only state, read on every invoke, so two instances with the same kind behave
     * identically.
     */
    public final int kind;

    public LyricPreviewLyricsFunction1Dispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object object) {
        // Each listed case returns, so the order of cases 28 down to 1 does not matter. Kind 0,
        // however, relies on its empty case sitting last so that it drops out of the switch
        // instead of falling into another body.
        switch (this.kind) {
            // Kinds above 28 and negative kinds all come here. They behave like the first word
            // selector rather than failing.
            default: {
                LyricsWord word = (LyricsWord)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.firstWordSelector(word);
            }
            // Kinds 24 to 28 and the default form one family of selectors: 27, 28 and the default
            // take a LyricsWord, while 24, 25 and 26 take a LyricsLine.
            case 28: {
                LyricsWord word = (LyricsWord)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.thirdWordSelector(word);
            }
            case 27: {
                LyricsWord word = (LyricsWord)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.secondWordSelector(word);
            }
            case 26: {
                LyricsLine line = (LyricsLine)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.firstLineSelector(line);
            }
            case 25: {
                LyricsLine line = (LyricsLine)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.secondLineSelector(line);
            }
            case 24: {
                LyricsLine line = (LyricsLine)object;
                return MusicLibraryActivityKt$performBatchLyricsMatch$2$1$1.thirdLineSelector(line);
            }
            case 23: {
                // Kinds 22 and 23 both expect a kotlin Pair and select from it through two
                // separate handlers.
                Pair pair = (Pair)object;
                return MusicLibraryActivityKt$MusicLibraryScreen$updateDisplayFiles$1$1.secondPairSelector(pair);
            }
            case 22: {
                Pair pair = (Pair)object;
                return MusicLibraryActivityKt$MusicLibraryScreen$updateDisplayFiles$1$1.firstPairSelector(pair);
            }
            case 21: {
                // From here down to kind 1, each body casts the argument to Long as a frame time
                // and forwards it to a frame or next-frame step of a different holder.
                Long time = (Long)object;
                return MusicLibraryActivityKt$MusicLibraryScreen$animateMiniPlayerProgressTo$1.onFrame(time);
            }
            case 20: {
                // Kinds 19 and 20 both expect a RomajiToken, while kind 18 expects a
                // TimingStandardEmbedFormat.
                RomajiToken token = (RomajiToken)object;
                return LyricTimingActivityKt.secondRomajiTokenSelector(token);
            }
            case 19: {
                RomajiToken token = (RomajiToken)object;
                return LyricTimingActivityKt.firstRomajiTokenSelector(token);
            }
            case 18: {
                TimingStandardEmbedFormat format = (TimingStandardEmbedFormat)object;
                return LyricTimingActivityKt.embedFormatSelector(format);
            }
            case 17: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$rememberThrottledElapsedMs$1$1.onFrame(time);
            }
            case 16: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$rememberSmoothLyricPlaybackTime$3$1.onFrame(time);
            }
            case 15: {
                // Kinds 14 and 15 call two different methods of the same holder, so swapping their
                // kinds swaps which frame step runs, with no error raised.
                Long time = (Long)object;
                return LyricPreviewActivityKt$rememberDeferredProcessedPreviewLyricLines$1$1.onNextFrame(time);
            }
            case 14: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$rememberDeferredProcessedPreviewLyricLines$1$1.onFrame(time);
            }
            case 13: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricRenderWindowItemContainer$4$1.onFrame(time);
            }
            case 12: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$seekWithManualLyricTap$1.onFrame(time);
            }
            case 11: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$seekWithLyricTransition$2.onFrame(time);
            }
            case 10: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$seekWithLyricTransition$2.onNextFrame(time);
            }
            case 9: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$scheduleSeekRenderAnchorClear$1.onFrame(time);
            }
            case 8: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$scheduleSeekRenderAnchorClear$1.onNextFrame(time);
            }
            case 7: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$scheduleManualTapPositionGuardClearWhenSettled$1.onFrame(time);
            }
            case 6: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$scheduleManualLyricScrollInteractionEnd$1.onFrame(time);
            }
            case 5: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$scheduleManualLyricBrowseAutoRestore$1.onFrame(time);
            }
            case 4: {
                // Kinds 2, 3 and 4 are three distinct frame steps of the auto-scroll holder; like
                // 14 and 15, they differ only by kind.
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$requestAutoScroll$1.onNextFrame(time);
            }
            case 3: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$requestAutoScroll$1.onFollowingFrame(time);
            }
            case 2: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$requestAutoScroll$1.onFrame(time);
            }
            case 1: {
                Long time = (Long)object;
                return LyricPreviewActivityKt$LyricPreviewScreen$applyLyricSettingWithReload$1.onFrame(time);
            }
            case 0: 
        }
        // Only kind 0 falls through to here. It casts the argument to NewPreviewLyricWord for the
        // preview list's word selector.
        return LyricPreviewActivityKt$LyricPreviewLyricsList$3$1.wordSelector((NewPreviewLyricWord)object);
    }
}
