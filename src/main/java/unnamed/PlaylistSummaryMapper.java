/*
 * Applies one of thirty different functions to its argument, chosen by a selector fixed at
 * construction, and returns that function's result. Most branches pass the argument to a
 * PlaylistScreensKt helper that takes a year, genre, folder or playlist summary, an audio file, a
 * byte, or a graphics-layer or draw-cache scope. The last four branches call Compose library
 * helpers instead.
 */
package unnamed;

import android.content.Context;

import androidx.compose.animation.core.KeyframesSpec;
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.ui.draw.CacheDrawScope;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import com.example.LyricBox.AudioFile;
import com.example.LyricBox.FolderSummary;
import com.example.LyricBox.GenreSummary;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.PlaylistSummary;
import com.example.LyricBox.YearSummary;

import kotlin.jvm.functions.Function1;

// Applies the single-argument function chosen by selector.
public final class PlaylistSummaryMapper implements Function1 {
    /**
     * The selector is set once in the constructor and never changes, so each instance always
     * applies the same branch. Values 0 to 28 pick a named case, and any other value, negatives
     * included, falls to the default.
     */
    public final int selector;

    public PlaylistSummaryMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch casts obj to the type its target accepts, so a non-null object of the wrong
        // kind for this selector throws ClassCastException before the target runs.
        switch (this.selector) {
            case 0: {
                return PlaylistScreensKt.yearSummaryKey((YearSummary) obj);
            }
            case 1: {
                return PlaylistScreensKt.folderSummaryKey((FolderSummary) obj);
            }
            case 2: {
                return PlaylistScreensKt.yearSummarySortKey((YearSummary) obj);
            }
            case 3: {
                return PlaylistScreensKt.audioFileKey((AudioFile) obj);
            }
            case 4: {
                return PlaylistScreensKt.audioFileTitleKey((AudioFile) obj);
            }
            case 5: {
                return PlaylistScreensKt.yearSummaryLabel((YearSummary) obj);
            }
            case 6: {
                return PlaylistScreensKt.applyGraphicsLayer((GraphicsLayerScope) obj);
            }
            case 7: {
                return PlaylistScreensKt.audioFileArtistKey((AudioFile) obj);
            }
            case 8: {
                return PlaylistScreensKt.genreSummaryKey((GenreSummary) obj);
            }
            case 9: {
                return PlaylistScreensKt.genreSummarySortKey((GenreSummary) obj);
            }
            case 10: {
                return PlaylistScreensKt.genreSummaryLabel((GenreSummary) obj);
            }
            case 11: {
                return PlaylistScreensKt.genreSummaryCount((GenreSummary) obj);
            }
            case 12: {
                return PlaylistScreensKt.audioFileAlbumKey((AudioFile) obj);
            }
            case 13: {
                return PlaylistScreensKt.playlistSummaryKey((PlaylistSummary) obj);
            }
            case 14: {
                return PlaylistScreensKt.audioFileDurationKey((AudioFile) obj);
            }
            case 15: {
                return PlaylistScreensKt.audioFileDateKey((AudioFile) obj);
            }
            case 16: {
                // Cases 16 and 22 both take a Byte, and the cast accepts only a boxed Byte, not an
                // Integer holding the same number.
                return PlaylistScreensKt.formatByte((Byte) obj);
            }
            case 17: {
                return PlaylistScreensKt.folderSummarySortKey((FolderSummary) obj);
            }
            case 18: {
                return PlaylistScreensKt.folderSummaryLabel((FolderSummary) obj);
            }
            case 19: {
                return PlaylistScreensKt.folderSummaryCount((FolderSummary) obj);
            }
            case 20: {
                return PlaylistScreensKt.folderSummaryPath((FolderSummary) obj);
            }
            case 21: {
                return PlaylistScreensKt.audioFileYearKey((AudioFile) obj);
            }
            case 22: {
                return PlaylistScreensKt.byteToHex((Byte) obj);
            }
            case 23: {
                return PlaylistScreensKt.genreSummaryName((GenreSummary) obj);
            }
            case 24: {
                return PlaylistScreensKt.applyCoverGraphicsLayer((GraphicsLayerScope) obj);
            }
            case 25: {
                return PlaylistScreensKt.buildDrawCache((CacheDrawScope) obj);
            }
            case 26: {
                // From here on the branches leave PlaylistScreensKt: case 26 takes an Android
                // Context, and the rest take a keyframes configuration.
                return ProcessTextApi23Impl.a((Context) obj);
            }
            case 27: {
                return ProgressIndicatorKt.s((KeyframesSpec.KeyframesSpecConfig) obj);
            }
            case 28: {
                return ProgressIndicatorKt.f((KeyframesSpec.KeyframesSpecConfig) obj);
            }
            default: {
                // Reached by selector 29 and by every value outside 0 to 28, so an out-of-range
                // selector applies this function as well.
                return ProgressIndicatorKt.c((KeyframesSpec.KeyframesSpecConfig) obj);
            }
        }
    }
}
