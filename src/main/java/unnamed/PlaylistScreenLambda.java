/*
 * A single Function1 class stands in for four callbacks, picked by selector. Three of them forward
 * a typed result (a List, Set or String) to PlaylistScreensKt, together with captured Compose
 * state, a view model, a repository and a context. The fourth forwards an Integer with fourteen
 * MutableState values to LyricTimingActivityKt. Every constructor fills the same fourteen data
 * fields, but what a slot holds depends on the constructor, so field names fit the Object-typed
 * slots only for selectors 0 to 2. invoke casts the slots back to the types its branch expects.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricTimingActivityKt;
import com.example.LyricBox.MusicLibraryPageViewModel;
import com.example.LyricBox.PlaylistRepository;
import com.example.LyricBox.PlaylistScreensKt;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PlaylistScreenLambda implements Function1 {
    /**
     * 0, 1 and 2 pick the typed-result branches in invoke; 3 and any other value fall to the
     * all-MutableState branch.
     */
    public final int selector;
    /**
     * The Object-typed slots hold the Context, xd0, view model, name, list, repository and item
     * for selectors 0 to 2, but MutableState values for selector 3.
     */
    public final Object context;
    public final MutableState expandedTimePeriod;
    public final Object scope;
    public final Object viewModel;
    public final Object playlistName;
    public final Object selectedSet;
    public final Object repository;
    public final Object item;
    public final MutableState selectedTimePeriod;
    public final MutableState showCreatePlaylistDialog;
    public final MutableState newPlaylistName;
    public final MutableState playlistMenuExpanded;
    public final MutableState filterScopeState3;
    public final MutableState filterScopeState4;

    /**
     * The caller supplies the selector. itemLabel, itemsContent, filterScopeState and
     * filterScopeState2 land in selectedTimePeriod, showCreatePlaylistDialog, newPlaylistName and
     * playlistMenuExpanded. A selector outside 0 to 2 sends invoke to the default branch, which
     * casts the stored xd0, repository and other objects to MutableState.
     */
    public PlaylistScreenLambda(xd0 filterScope, PlaylistRepository playlistRepo, MutableState expandedTimePeriod, MusicLibraryPageViewModel viewModel, String playlistName, Context context, List selectedSet, String item, MutableState itemLabel, MutableState itemsContent, MutableState filterScopeState, MutableState filterScopeState2, MutableState filterScopeState3, MutableState filterScopeState4, int i) {
        this.selector = i;
        this.scope = filterScope;
        this.repository = playlistRepo;
        this.expandedTimePeriod = expandedTimePeriod;
        this.viewModel = viewModel;
        this.playlistName = playlistName;
        this.context = context;
        this.selectedSet = selectedSet;
        this.item = item;
        this.selectedTimePeriod = itemLabel;
        this.showCreatePlaylistDialog = itemsContent;
        this.newPlaylistName = filterScopeState;
        this.playlistMenuExpanded = filterScopeState2;
        this.filterScopeState3 = filterScopeState3;
        this.filterScopeState4 = filterScopeState4;
    }

    /**
     * Selector-3 form: the first seven states go to the MutableState-typed fields in declaration
     * order, and the remaining seven fill the Object slots scope, repository, viewModel,
     * playlistName, item, context and selectedSet, which is the order the default branch reads
     * them back.
     */
    public PlaylistScreenLambda(MutableState filterScopeState, MutableState filterScopeState2, MutableState filterScopeState3, MutableState filterScopeState4, MutableState filterScopeState5, MutableState filterScopeState6, MutableState filterScopeState7, MutableState itemsState, MutableState itemLabelState, MutableState filterLabelState, MutableState filterScopeState8, MutableState filterScopeState9, MutableState filterScopeState10, MutableState filterScopeState11) {
        this.selector = 3;
        this.expandedTimePeriod = filterScopeState;
        this.selectedTimePeriod = filterScopeState2;
        this.showCreatePlaylistDialog = filterScopeState3;
        this.newPlaylistName = filterScopeState4;
        this.playlistMenuExpanded = filterScopeState5;
        this.filterScopeState3 = filterScopeState6;
        this.filterScopeState4 = filterScopeState7;
        this.scope = itemsState;
        this.repository = itemLabelState;
        this.viewModel = filterLabelState;
        this.playlistName = filterScopeState8;
        this.item = filterScopeState9;
        this.context = filterScopeState10;
        this.selectedSet = filterScopeState11;
    }

    /**
     * Fixed selector 1; the parameters arrive in the same order that onSetResult takes them.
     */
    public PlaylistScreenLambda(Context context, MutableState expandedTimePeriod, xd0 scope, MusicLibraryPageViewModel viewModel, String playlistName, List selectedSet, PlaylistRepository repository, String item, MutableState selectedTimePeriod, MutableState showCreatePlaylistDialog, MutableState newPlaylistName, MutableState playlistMenuExpanded, MutableState filterScopeState3, MutableState filterScopeState4) {
        this.selector = 1;
        this.context = context;
        this.expandedTimePeriod = expandedTimePeriod;
        this.scope = scope;
        this.viewModel = viewModel;
        this.playlistName = playlistName;
        this.selectedSet = selectedSet;
        this.repository = repository;
        this.item = item;
        this.selectedTimePeriod = selectedTimePeriod;
        this.showCreatePlaylistDialog = showCreatePlaylistDialog;
        this.newPlaylistName = newPlaylistName;
        this.playlistMenuExpanded = playlistMenuExpanded;
        this.filterScopeState3 = filterScopeState3;
        this.filterScopeState4 = filterScopeState4;
    }

    @Override
    public final Object invoke(Object value) {
        int i = this.selector;
        // Read once up front because every branch passes it; it is the last captured argument in
        // the typed branches and the seventh state in the default one.
        MutableState lastState = this.filterScopeState4;
        switch (i) {
            // Cases 0 and 2 pass arguments in the first constructor's order; case 1 uses the
            // selector-1 constructor's order, with context first.
            case 0:

                xd0 filterScope = (xd0) this.scope;
                PlaylistRepository playlistRepo = (PlaylistRepository) this.repository;
                MusicLibraryPageViewModel viewModel = (MusicLibraryPageViewModel) this.viewModel;
                Context context = (Context) this.context;
                // The incoming value must be a List, and any other type throws ClassCastException
                // here; null passes the cast unchanged.
                return PlaylistScreensKt.onListResult(filterScope, playlistRepo, this.expandedTimePeriod, viewModel, (String) this.playlistName, context, (List) this.selectedSet, (String) this.item, this.selectedTimePeriod, this.showCreatePlaylistDialog, this.newPlaylistName, this.playlistMenuExpanded, this.filterScopeState3, lastState, (List) value);
            case 1:
                Context context2 = (Context) this.context;
                xd0 filterScope2 = (xd0) this.scope;
                MusicLibraryPageViewModel viewModel2 = (MusicLibraryPageViewModel) this.viewModel;
                PlaylistRepository playlistRepo2 = (PlaylistRepository) this.repository;
                // Same captured values, but the result arrives as a Set.
                return PlaylistScreensKt.onSetResult(context2, this.expandedTimePeriod, filterScope2, viewModel2, (String) this.playlistName, (List) this.selectedSet, playlistRepo2, (String) this.item, this.selectedTimePeriod, this.showCreatePlaylistDialog, this.newPlaylistName, this.playlistMenuExpanded, this.filterScopeState3, lastState, (Set) value);
            case 2:
                xd0 filterScope3 = (xd0) this.scope;
                PlaylistRepository playlistRepo3 = (PlaylistRepository) this.repository;
                MusicLibraryPageViewModel viewModel3 = (MusicLibraryPageViewModel) this.viewModel;
                Context context3 = (Context) this.context;
                // String-result variant, otherwise identical to case 0.
                return PlaylistScreensKt.onStringResult(filterScope3, playlistRepo3, this.expandedTimePeriod, viewModel3, (String) this.playlistName, context3, (List) this.selectedSet, (String) this.item, this.selectedTimePeriod, this.showCreatePlaylistDialog, this.newPlaylistName, this.playlistMenuExpanded, this.filterScopeState3, lastState, (String) value);
            // Reached for selector 3 and for any value not matched above.
            default:
                // In this variant every slot holds a MutableState
                MutableState scopeState = (MutableState) this.scope;
                MutableState repositoryState = (MutableState) this.repository;
                MutableState viewModelState = (MutableState) this.viewModel;
                MutableState playlistNameState = (MutableState) this.playlistName;
                MutableState itemState = (MutableState) this.item;
                MutableState contextState = (MutableState) this.context;
                MutableState selectedSetState = (MutableState) this.selectedSet;
                // The Integer is passed boxed, so no unboxing happens in this class.
                return LyricTimingActivityKt.screenContentStateBundleUpdate(this.expandedTimePeriod, this.selectedTimePeriod, this.showCreatePlaylistDialog, this.newPlaylistName, this.playlistMenuExpanded, this.filterScopeState3, this.filterScopeState4, scopeState, repositoryState, viewModelState, playlistNameState, itemState, contextState, selectedSetState, (Integer) value);
        }
    }
}
