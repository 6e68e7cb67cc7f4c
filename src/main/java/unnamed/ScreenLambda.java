/*
 * Four constructors pack their arguments into the same generic fields, and invoke casts them back
 * by kind before calling one screen function with the captured values plus the call's argument.
 * Field names do not describe their contents: which value sits where depends on the constructor,
 * so each branch must read exactly the layout that its constructor wrote. Kind 0 runs a
 * player-observer effect, 1 and 2 run playlist handlers, and 3 or any other kind builds list
 * content for lyric sources.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.example.LyricBox.LyricPreviewActivityKt;
import com.example.LyricBox.MusicLibraryPageViewModel;
import com.example.LyricBox.PlaylistRepository;
import com.example.LyricBox.PlaylistScreensKt;
import com.example.LyricBox.SourceGroup;
import com.example.LyricBox.VerbatimLyricsActivityKt;
import com.example.LyricBox.lyrics.LyricsService;
import com.example.LyricBox.lyrics.api.AmlldbApi;
import com.example.LyricBox.lyrics.api.AppleMusicApi;
import com.example.LyricBox.lyrics.api.TtmlHubClient;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Shared callback for several screens; {@code kind} selects which one is run.
 */
public final class ScreenLambda implements Function1 {

    /**
     * Fixed at 1, 2 and 0 by the first, second and fourth constructors; the third takes it from
     * its index argument.
     */
    public final int kind;
    /**
     * Generic slots whose types are known only through kind: for example, kind 2 keeps its Context
     * in callback and its view model in context, and kind 0 keeps a MutableIntState in list.
     */
    public final Object primary;
    public final Object repository;
    public final Object text1;
    public final Object text2;
    public final Object callback;
    public final Object context;
    public final Object list;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final Object extra;
    public final Object extra2;

    /**
     * Layout for kind 1: scope in primary, the two strings in text1 and text2, and callback,
     * stateA, context and list in their namesakes, then stateB to stateD, extra and extra2.
     */
    public ScreenLambda(xd0 scope, PlaylistRepository repository, String text1, String text2,
                        Function0 callback, MutableState stateA, Context context, List list, MutableState stateB,
                        MutableState stateC, MutableState stateD, MutableState extra, MutableState extra2) {
        this.kind = 1;
        this.primary = scope;
        this.repository = repository;
        this.text1 = text1;
        this.text2 = text2;
        this.callback = callback;
        this.stateA = stateA;
        this.context = context;
        this.list = list;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.extra = extra;
        this.extra2 = extra2;
    }

    /**
     * Layout for kind 2: managers in text1, the selected source id in text2, the Context in
     * callback, the view model in context and the tab id in list.
     */
    public ScreenLambda(xd0 scope, PlaylistRepository repository, List managers, String selectedSourceId,
                        Context context, MusicLibraryPageViewModel libraryVm, String selectedTabId, MutableState stateA,
                        MutableState stateB, MutableState stateC, MutableState stateD, MutableState extra,
                        MutableState extra2) {
        this.kind = 2;
        this.primary = scope;
        this.repository = repository;
        this.text1 = managers;
        this.text2 = selectedSourceId;
        this.callback = context;
        this.context = libraryVm;
        this.list = selectedTabId;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.extra = extra;
        this.extra2 = extra2;
    }

    /**
     * Layout read by case 3 and the default case. The scope goes to repository, the Context to
     * extra and the LyricsService to extra2. The three API clients go to text1, text2 and
     * callback, the preferences to context and the search-generation counter to list. index should
     * be 3 or a value outside 0 to 2, since those cases read other layouts.
     */
    public ScreenLambda(Object primary, xd0 scope, Context context, LyricsService lyricsService, AppleMusicApi appleMusicApi, AmlldbApi amlldbApi, TtmlHubClient ttmlHubClient, SharedPreferences preferences, MutableState stateA, MutableState stateB, MutableState stateC, MutableIntState searchGeneration, MutableState stateD, int index) {
        this.kind = index;
        this.primary = primary;
        this.repository = scope;
        this.extra = context;
        this.extra2 = lyricsService;
        this.text1 = appleMusicApi;
        this.text2 = amlldbApi;
        this.callback = ttmlHubClient;
        this.context = preferences;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.list = searchGeneration;
        this.stateD = stateD;
    }

    /**
     * Layout for kind 0: the observer in primary, the lyrics function in repository, and the
     * scroll, range, index, bitmap, controller and watchdog states spread over extra, extra2,
     * text1, text2, callback, context and list.
     */
    public ScreenLambda(PlayerObserver playerObserver, Function1 observeLyrics, MutableState stateA, MutableState stateB,
                        MutableState stateC, MutableState stateD, MutableState scrollState, MutableState visibleLineRange,
                        MutableState currentIndexState, MutableState currentCommandIndexState, MutableState backgroundBitmap, MutableState controller, MutableIntState watchdog) {
        this.kind = 0;
        this.primary = playerObserver;
        this.repository = observeLyrics;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.extra = scrollState;
        this.extra2 = visibleLineRange;
        this.text1 = currentIndexState;
        this.text2 = currentCommandIndexState;
        this.callback = backgroundBitmap;
        this.context = controller;
        this.list = watchdog;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // Returns whatever playerObserverEffect returns, passing the states in constructor
            // order with the effect scope last.
            case 0: {
                PlayerObserver playerObserver = (PlayerObserver) this.primary;
                Function1 observeLyrics = (Function1) this.repository;
                MutableState scrollState = (MutableState) this.extra;
                MutableState visibleLineRange = (MutableState) this.extra2;
                MutableState currentIndexState = (MutableState) this.text1;
                MutableState currentCommandIndexState = (MutableState) this.text2;
                MutableState backgroundBitmap = (MutableState) this.callback;
                MutableState controller = (MutableState) this.context;
                MutableIntState watchdog = (MutableIntState) this.list;
                DisposableEffectScope scope = (DisposableEffectScope) obj;
                return LyricPreviewActivityKt.playerObserverEffect(
                        playerObserver, observeLyrics, this.stateA, this.stateB, this.stateC,
                        this.stateD, scrollState, visibleLineRange, currentIndexState,
                        currentCommandIndexState, backgroundBitmap, controller, watchdog, scope
                );
            }
            // stateA sits between onDismiss and the Context, matching where the first constructor
            // takes it, and the chosen source id goes last.
            case 1: {
                xd0 scope = (xd0) this.primary;
                PlaylistRepository repo = (PlaylistRepository) this.repository;
                String query = (String) this.text1;
                String managerMode = (String) this.text2;
                Function0 onDismiss = (Function0) this.callback;
                Context appContext = (Context) this.context;
                List sourceDetails = (List) this.list;
                MutableState openPlaylistId = (MutableState) this.extra;
                MutableState showDeleteConfirmPlaylistId = (MutableState) this.extra2;
                String sourceId = (String) obj;
                return PlaylistScreensKt.onSourceIdSelected(
                        scope, repo, query, managerMode, onDismiss, this.stateA, appContext, sourceDetails,
                        this.stateB, this.stateC, this.stateD, openPlaylistId, showDeleteConfirmPlaylistId, sourceId
                );
            }
            case 2: {
                xd0 scope = (xd0) this.primary;
                PlaylistRepository repo = (PlaylistRepository) this.repository;
                List managers = (List) this.text1;
                String selectedSourceId = (String) this.text2;
                Context context = (Context) this.callback;
                MusicLibraryPageViewModel libraryVm = (MusicLibraryPageViewModel) this.context;
                String selectedTabId = (String) this.list;
                MutableState shareDialogItem = (MutableState) this.extra;
                MutableState deleteDialogItem = (MutableState) this.extra2;
                List sourceDetails = (List) obj;
                return PlaylistScreensKt.onSourceDetailsLoaded(
                        scope, repo, managers, selectedSourceId, context, libraryVm, selectedTabId, this.stateA,
                        this.stateB, this.stateC, this.stateD, shareDialogItem, deleteDialogItem, sourceDetails
                );
            }
            // Here primary holds the whole list of source groups, whereas the default case reads a
            // single SourceGroup from the same field; stateD is passed as the show-source-manager
            // state.
            case 3: {
                List sourceGroups = (List) this.primary;
                xd0 scope = (xd0) this.repository;
                Context context = (Context) this.extra;
                LyricsService lyricsService = (LyricsService) this.extra2;
                AppleMusicApi appleMusicApi = (AppleMusicApi) this.text1;
                AmlldbApi amlldbApi = (AmlldbApi) this.text2;
                TtmlHubClient ttmlHubClient = (TtmlHubClient) this.callback;
                SharedPreferences preferences = (SharedPreferences) this.context;
                MutableIntState searchGeneration = (MutableIntState) this.list;
                MutableState showSourceManager = this.stateD;
                LazyListScope listScope = (LazyListScope) obj;
                return VerbatimLyricsActivityKt.sourceGroupsContent(
                        sourceGroups, scope, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient,
                        preferences, this.stateA, this.stateB, this.stateC, searchGeneration, showSourceManager, listScope
                );
            }
            // Same layout as case 3, but content is built for one group through
            // sourceGroupContent.
            default: {
                SourceGroup sourceGroup = (SourceGroup) this.primary;
                xd0 scope = (xd0) this.repository;
                Context context = (Context) this.extra;
                LyricsService lyricsService = (LyricsService) this.extra2;
                AppleMusicApi appleMusicApi = (AppleMusicApi) this.text1;
                AmlldbApi amlldbApi = (AmlldbApi) this.text2;
                TtmlHubClient ttmlHubClient = (TtmlHubClient) this.callback;
                SharedPreferences preferences = (SharedPreferences) this.context;
                MutableIntState searchGeneration = (MutableIntState) this.list;
                MutableState showSourceManager = this.stateD;
                LazyListScope listScope = (LazyListScope) obj;
                return VerbatimLyricsActivityKt.sourceGroupContent(
                        sourceGroup, scope, context, lyricsService, appleMusicApi, amlldbApi, ttmlHubClient,
                        preferences, this.stateA, this.stateB, this.stateC, searchGeneration, showSourceManager, listScope
                );
            }
        }
    }
}
