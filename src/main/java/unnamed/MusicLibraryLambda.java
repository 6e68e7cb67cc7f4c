/*
 * Bundles the state of the music library screen into a Function0 that calls one of two screen
 * functions when invoked. Kind 0 comes from the constructor with a leading String and calls
 * onMusicLibrarySearchChanged with that string. Kind 1 comes from the constructor with a trailing
 * MutableState and calls runMusicLibraryScreenFullContent with that state as the last argument.
 * The fields refer to the very state objects the caller passed, not snapshots of their values.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateSet;

import com.example.LyricBox.MusicLibraryActivityKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class MusicLibraryLambda implements Function0 {
    public final int kind;
    public final xd0 navigator;
    public final MutableState searchQuery;
    public final Context context;
    public final SnapshotStateList songs;
    public final MutableState sortOrder;
    public final MutableState filter;
    public final MutableState isRefreshing;
    public final MutableState scrollPosition;
    public final MutableState isLoading;
    public final SnapshotStateList albums;
    public final MutableIntState tabIndex;
    public final MutableState errorMessage;
    public final MutableState selectedItem;
    public final MutableState showDialog;
    public final MutableState isSelectionMode;
    public final MutableState pendingDelete;
    public final SnapshotStateSet selectedIds;
    public final MutableState playlistState;
    public final MutableState artistState;
    public final List tabs;
    public final List tabTitles;
    public final MutableState expanded;
    public final MutableIntState pageIndex;
    public final Map cache;
    public final MutableState mode;
    public final MutableState query;
    /**
     * Shared slot: a String for kind 0 and a MutableState for kind 1; invoke() casts it to match.
     */
    public final Object arg;

    /**
     * Parameters follow the exact argument order of onMusicLibrarySearchChanged, with the string
     * first, so each field lines up with its position in that call.
     */
    public MusicLibraryLambda(String str, MutableState searchQuery, SnapshotStateList songs, SnapshotStateList albums, Context context, MutableState sortOrder, MutableState filter, MutableState isRefreshing, xd0 navigator, MutableIntState tabIndex, MutableState scrollPosition, MutableState isLoading, MutableState errorMessage, MutableState selectedItem, MutableState showDialog, SnapshotStateSet selectedIds, MutableState isSelectionMode, MutableState pendingDelete, MutableState playlistState, MutableState artistState, List tabs, List tabTitles, MutableState expanded, MutableIntState pageIndex, Map cache, MutableState mode, MutableState query) {
        this.kind = 0;
        this.arg = str;
        this.searchQuery = searchQuery;
        this.songs = songs;
        this.albums = albums;
        this.context = context;
        this.sortOrder = sortOrder;
        this.filter = filter;
        this.isRefreshing = isRefreshing;
        this.navigator = navigator;
        this.tabIndex = tabIndex;
        this.scrollPosition = scrollPosition;
        this.isLoading = isLoading;
        this.errorMessage = errorMessage;
        this.selectedItem = selectedItem;
        this.showDialog = showDialog;
        this.selectedIds = selectedIds;
        this.isSelectionMode = isSelectionMode;
        this.pendingDelete = pendingDelete;
        this.playlistState = playlistState;
        this.artistState = artistState;
        this.tabs = tabs;
        this.tabTitles = tabTitles;
        this.expanded = expanded;
        this.pageIndex = pageIndex;
        this.cache = cache;
        this.mode = mode;
        this.query = query;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.arg;
        // Any kind other than 0 takes the second branch; the constructors only ever set 0 or 1.
        switch (i) {
            case 0:
                // Many arguments share the type MutableState, so swapping two still compiles; keep
                // this list in the target's order, which differs from kind 1's, for example songs
                // comes before context here and after it there.
                return MusicLibraryActivityKt.onMusicLibrarySearchChanged((String) obj, this.searchQuery, this.songs, this.albums, this.context, this.sortOrder, this.filter, this.isRefreshing, this.navigator, this.tabIndex, this.scrollPosition, this.isLoading, this.errorMessage, this.selectedItem, this.showDialog, this.selectedIds, this.isSelectionMode, this.pendingDelete, this.playlistState, this.artistState, this.tabs, this.tabTitles, this.expanded, this.pageIndex, this.cache, this.mode, this.query);
            default:
                // The extra state travels in arg and goes last; selectedIds follows pendingDelete
                // here, whereas kind 0 passes it before isSelectionMode.
                return MusicLibraryActivityKt.runMusicLibraryScreenFullContent(this.navigator, this.searchQuery, this.context, this.songs, this.sortOrder, this.filter, this.isRefreshing, this.scrollPosition, this.isLoading, this.albums, this.tabIndex, this.errorMessage, this.selectedItem, this.showDialog, this.isSelectionMode, this.pendingDelete, this.selectedIds, this.playlistState, this.artistState, this.tabs, this.tabTitles, this.expanded, this.pageIndex, this.cache, this.mode, this.query, (MutableState) obj);
        }
    }

    /**
     * Parameters follow the exact argument order of runMusicLibraryScreenFullContent, with the
     * extra state stored in arg for the final position.
     */
    public MusicLibraryLambda(xd0 navigator, MutableState searchQuery, Context context, SnapshotStateList songs, MutableState sortOrder, MutableState filter, MutableState isRefreshing, MutableState scrollPosition, MutableState isLoading, SnapshotStateList albums, MutableIntState tabIndex, MutableState errorMessage, MutableState selectedItem, MutableState showDialog, MutableState isSelectionMode, MutableState pendingDelete, SnapshotStateSet selectedIds, MutableState playlistState, MutableState artistState, List tabs, List tabTitles, MutableState expanded, MutableIntState pageIndex, Map cache, MutableState mode, MutableState query, MutableState extraState) {
        this.kind = 1;
        this.navigator = navigator;
        this.searchQuery = searchQuery;
        this.context = context;
        this.songs = songs;
        this.sortOrder = sortOrder;
        this.filter = filter;
        this.isRefreshing = isRefreshing;
        this.scrollPosition = scrollPosition;
        this.isLoading = isLoading;
        this.albums = albums;
        this.tabIndex = tabIndex;
        this.errorMessage = errorMessage;
        this.selectedItem = selectedItem;
        this.showDialog = showDialog;
        this.isSelectionMode = isSelectionMode;
        this.pendingDelete = pendingDelete;
        this.selectedIds = selectedIds;
        this.playlistState = playlistState;
        this.artistState = artistState;
        this.tabs = tabs;
        this.tabTitles = tabTitles;
        this.expanded = expanded;
        this.pageIndex = pageIndex;
        this.cache = cache;
        this.mode = mode;
        this.query = query;
        this.arg = extraState;
    }
}
