/*
 * Six-argument function object that captures a lyric preview's state and callbacks and forwards
 * all of them to LyricPreviewActivityKt.lyricPreviewSharedContent on each invocation. The six call
 * arguments are cast in order to SharedTransitionScope, Modifier, Boolean, Boolean, Composer and
 * Integer, then appended after the captured values. The constructor's parameter order and the
 * forwarding order in invoke match one for one, so both must change together whenever a value is
 * added, removed or reordered.
 */
package unnamed;

import androidx.compose.animation.SharedTransitionScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import com.example.LyricBox.AudioFile;
import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.MusicPlaybackController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function6;

/**
 * Every field is final, so one instance fixes a single set of values; changed state needs a new
 * instance.
 */
public final class LyricPreviewInvoker implements Function6 {
    public final long albumId;
    /**
     * Declared as Function3 but filled from a constructor parameter typed ComposableLambda.
     */
    public final Function3 contentSlot;
    public final Function1 onItemSelected;
    public final boolean isCompact;
    public final boolean isSearchActive;
    public final Function1 onQueryChange;
    public final String title;
    public final Function1 onSubmit;
    public final boolean isExpanded;
    public final float volume;
    public final boolean isMuted;
    /**
     * Held as a Color object rather than a raw long and forwarded as is.
     */
    public final Color accentColor;
    public final boolean isFavorite;
    public final boolean hasError;
    public final int selectedIndex;
    public final boolean isSelected;
    public final Function1 onSeek;
    public final Function1 onToggle;
    public final long artistId;
    public final Function1 onItemLongPress;
    public final AudioFile audioFile;
    public final Function0 onPrevious;
    /**
     * Boxed Long, so unlike the long fields it can hold null; it is forwarded without unboxing.
     */
    public final Long durationMs;
    public final Function0 onNext;
    public final Function0 onRefresh;
    public final boolean isLoading;
    public final float progress;
    public final boolean isEnabled;
    public final long trackId;
    public final Function0 onOpen;
    public final Function0 onDismiss;
    public final long position;
    public final boolean isShuffled;
    public final MusicPlaybackController playbackController;
    public final Function2 headerSlot;
    public final Function0 onClick;
    public final long endTime;
    public final boolean isEditable;
    public final Function0 onDone;
    public final boolean isEmpty;
    public final boolean isReady;
    public final boolean isPlaying;
    public final Function0 onClear;
    public final boolean isVisible;
    public final long startTime;
    public final String artist;

    /**
     * Stores each argument in the field of the same name with no checks, so null callbacks or
     * states reach the renderer unchanged. The order here matches the forwarding order in invoke,
     * so the two can be checked side by side.
     */
    public LyricPreviewInvoker(boolean isEnabled, boolean isSelected, float progress, Function0 onClick, long startTime, long endTime, Long durationMs, boolean isPlaying, boolean isShuffled, long position, float volume, Function1 onSeek, Function0 onPrevious, Function0 onNext, boolean isFavorite, Function1 onItemSelected, Function1 onItemLongPress, Color accentColor, long albumId, long artistId, long trackId, AudioFile audioFile, String title, String artist, boolean isExpanded, boolean isLoading, Function0 onRefresh, boolean isMuted, Function0 onDismiss, boolean isReady, Function1 onQueryChange, Function0 onClear, ComposableLambda contentSlot, MusicPlaybackController playbackController, Function0 onOpen, Function0 onDone, int selectedIndex, boolean isCompact, Function2 headerSlot, Function1 onSubmit, boolean isEditable, boolean hasError, boolean isSearchActive, boolean isEmpty, Function1 onToggle, boolean isVisible) {
        this.isEnabled = isEnabled;
        this.isSelected = isSelected;
        this.progress = progress;
        this.onClick = onClick;
        this.startTime = startTime;
        this.endTime = endTime;
        this.durationMs = durationMs;
        this.isPlaying = isPlaying;
        this.isShuffled = isShuffled;
        this.position = position;
        this.volume = volume;
        this.onSeek = onSeek;
        this.onPrevious = onPrevious;
        this.onNext = onNext;
        this.isFavorite = isFavorite;
        this.onItemSelected = onItemSelected;
        this.onItemLongPress = onItemLongPress;
        this.accentColor = accentColor;
        this.albumId = albumId;
        this.artistId = artistId;
        this.trackId = trackId;
        this.audioFile = audioFile;
        this.title = title;
        this.artist = artist;
        this.isExpanded = isExpanded;
        this.isLoading = isLoading;
        this.onRefresh = onRefresh;
        this.isMuted = isMuted;
        this.onDismiss = onDismiss;
        this.isReady = isReady;
        this.onQueryChange = onQueryChange;
        this.onClear = onClear;
        this.contentSlot = contentSlot;
        this.playbackController = playbackController;
        this.onOpen = onOpen;
        this.onDone = onDone;
        this.selectedIndex = selectedIndex;
        this.isCompact = isCompact;
        this.headerSlot = headerSlot;
        this.onSubmit = onSubmit;
        this.isEditable = isEditable;
        this.hasError = hasError;
        this.isSearchActive = isSearchActive;
        this.isEmpty = isEmpty;
        this.onToggle = onToggle;
        this.isVisible = isVisible;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        // Arguments 3, 4 and 6 are unboxed, so a null or wrongly typed value there throws
        // NullPointerException or ClassCastException before the renderer runs. Arguments 1, 2 and
        // 5 are only cast, so a null passes through.
        return LyricPreviewActivityKt.lyricPreviewSharedContent(this.isEnabled, this.isSelected, this.progress, this.onClick, this.startTime, this.endTime, this.durationMs, this.isPlaying, this.isShuffled, this.position, this.volume, this.onSeek, this.onPrevious, this.onNext, this.isFavorite, this.onItemSelected, this.onItemLongPress, this.accentColor, this.albumId, this.artistId, this.trackId, this.audioFile, this.title, this.artist, this.isExpanded, this.isLoading, this.onRefresh, this.isMuted, this.onDismiss, this.isReady, this.onQueryChange, this.onClear, this.contentSlot, this.playbackController, this.onOpen, this.onDone, this.selectedIndex, this.isCompact, this.headerSlot, this.onSubmit, this.isEditable, this.hasError, this.isSearchActive, this.isEmpty, this.onToggle, this.isVisible, ((SharedTransitionScope)arg1), ((Modifier)arg2), ((Boolean)arg3).booleanValue(), ((Boolean)arg4).booleanValue(), ((Composer)arg5), ((Integer)arg6).intValue());
    }
}
