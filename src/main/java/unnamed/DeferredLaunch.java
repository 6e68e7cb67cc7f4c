/*
 * Wraps one of two MusicLibraryActivityKt calls as a no-argument Function0 over a large set of
 * Compose state holders, two snapshot lists, two plain lists, a map, a Context and a
 * CoroutineScope. The constructor used fixes the kind. The one ending in a MutableIntState sets 1
 * and makes invoke call runMusicLibraryScan, while the one taking an AudioFile sets 0 and makes
 * invoke call applyMusicLibraryScreenEffects. Every captured value is stored as given and
 * forwarded in the order each target expects.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateSet;

import com.example.LyricBox.AudioFile;
import com.example.LyricBox.MusicLibraryActivityKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class DeferredLaunch implements Function0 {
   /**
    * Set to 1 by the scan constructor and 0 by the AudioFile constructor; invoke treats any
    * nonzero value as the scan path.
    */
   public final int kind;
   public final SnapshotStateSet stateSet;
   /**
    * Holds the AudioFile for kind 0 or the extra MutableIntState for kind 1; invoke casts it back
    * according to kind, so the slot's content and kind must stay in step.
    */
   public final Object extra;
   public final SnapshotStateList firstList;
   public final Context context;
   public final SnapshotStateList secondList;
   public final CoroutineScope scope;
   public final MutableIntState firstIntState;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final MutableState fifthState;
   public final MutableState sixthState;
   public final MutableState seventhState;
   public final MutableState eighthState;
   public final MutableState ninthState;
   public final MutableState tenthState;
   public final List firstEntries;
   public final List secondEntries;
   public final MutableState eleventhState;
   public final MutableIntState secondIntState;
   public final Map lookup;
   public final MutableState twelfthState;
   public final MutableState thirteenthState;

   /**
    * Scan constructor: the parameter order matches runMusicLibraryScan's argument order, with
    * extraIntState last, so a new value has to be added at the same position in both.
    */
   public DeferredLaunch(
      CoroutineScope scope,
      Context context,
      SnapshotStateSet stateSet,
      SnapshotStateList firstList,
      MutableIntState firstIntState,
      MutableState firstState,
      MutableState secondState,
      MutableState thirdState,
      MutableState fourthState,
      MutableState fifthState,
      MutableState sixthState,
      SnapshotStateList secondList,
      MutableState seventhState,
      MutableState eighthState,
      MutableState ninthState,
      MutableState tenthState,
      List firstEntries,
      List secondEntries,
      MutableState eleventhState,
      MutableIntState secondIntState,
      Map lookup,
      MutableState twelfthState,
      MutableState thirteenthState,
      MutableIntState extraIntState
   ) {
      this.kind = 1;
      this.scope = scope;
      this.context = context;
      this.stateSet = stateSet;
      this.firstList = firstList;
      this.firstIntState = firstIntState;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
      this.secondList = secondList;
      this.seventhState = seventhState;
      this.eighthState = eighthState;
      this.ninthState = ninthState;
      this.tenthState = tenthState;
      this.firstEntries = firstEntries;
      this.secondEntries = secondEntries;
      this.eleventhState = eleventhState;
      this.secondIntState = secondIntState;
      this.lookup = lookup;
      this.twelfthState = twelfthState;
      this.thirteenthState = thirteenthState;
      // Stored in the shared extra slot, which invoke reads back as a MutableIntState for kind 1.
      this.extra = extraIntState;
   }

   /**
    * Screen-effects constructor: the order follows applyMusicLibraryScreenEffects, which takes
    * stateSet first, the AudioFile second and secondList before scope, unlike the scan
    * constructor.
    */
   public DeferredLaunch(
      SnapshotStateSet stateSet,
      AudioFile file,
      SnapshotStateList firstList,
      Context context,
      SnapshotStateList secondList,
      CoroutineScope scope,
      MutableIntState firstIntState,
      MutableState firstState,
      MutableState secondState,
      MutableState thirdState,
      MutableState fourthState,
      MutableState fifthState,
      MutableState sixthState,
      MutableState seventhState,
      MutableState eighthState,
      MutableState ninthState,
      MutableState tenthState,
      List firstEntries,
      List secondEntries,
      MutableState eleventhState,
      MutableIntState secondIntState,
      Map lookup,
      MutableState twelfthState,
      MutableState thirteenthState
   ) {
      this.kind = 0;
      this.stateSet = stateSet;
      // The AudioFile shares the extra slot with the scan constructor's MutableIntState.
      this.extra = file;
      this.firstList = firstList;
      this.context = context;
      this.secondList = secondList;
      this.scope = scope;
      this.firstIntState = firstIntState;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
      this.seventhState = seventhState;
      this.eighthState = eighthState;
      this.ninthState = ninthState;
      this.tenthState = tenthState;
      this.firstEntries = firstEntries;
      this.secondEntries = secondEntries;
      this.eleventhState = eleventhState;
      this.secondIntState = secondIntState;
      this.lookup = lookup;
      this.twelfthState = twelfthState;
      this.thirteenthState = thirteenthState;
   }

   @Override
   public final Object invoke() {
      // Calls the target directly on the caller's thread; scope is only handed on to the target
      // and is not used here.
      int kind = this.kind;
      Object result;
      if (kind != 0) {
         // The argument order differs between the two calls: here scope and context come first and
         // secondList follows sixthState, while the other call starts with stateSet and the
         // AudioFile.
         result = MusicLibraryActivityKt.runMusicLibraryScan(
            this.scope,
            this.context,
            this.stateSet,
            this.firstList,
            this.firstIntState,
            this.firstState,
            this.secondState,
            this.thirdState,
            this.fourthState,
            this.fifthState,
            this.sixthState,
            this.secondList,
            this.seventhState,
            this.eighthState,
            this.ninthState,
            this.tenthState,
            this.firstEntries,
            this.secondEntries,
            this.eleventhState,
            this.secondIntState,
            this.lookup,
            this.twelfthState,
            this.thirteenthState,
            (MutableIntState) this.extra
         );
      } else {
         result = MusicLibraryActivityKt.applyMusicLibraryScreenEffects(
            this.stateSet,
            (AudioFile) this.extra,
            this.firstList,
            this.context,
            this.secondList,
            this.scope,
            this.firstIntState,
            this.firstState,
            this.secondState,
            this.thirdState,
            this.fourthState,
            this.fifthState,
            this.sixthState,
            this.seventhState,
            this.eighthState,
            this.ninthState,
            this.tenthState,
            this.firstEntries,
            this.secondEntries,
            this.eleventhState,
            this.secondIntState,
            this.lookup,
            this.twelfthState,
            this.thirteenthState
         );
      }

      return result;
   }
}
