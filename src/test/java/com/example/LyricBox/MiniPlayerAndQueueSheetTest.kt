/*
 * Tests two player composables directly by setting them as the content of a bare
 * ComponentActivity. The mini player is wired to a real playback connection from
 * PlaybackTestHarness. The queue sheet gets plain lists and callbacks that record each play,
 * remove and move. The helpers flatten the activity's semantics tree in tree order and click by
 * label, walking up to the nearest clickable node. They also replay touch gestures as raw
 * MotionEvents on the decor view, idling the main looper after each step. Drags run in ten moves
 * so the composables see a gradual gesture.
 */
package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiniPlayerAndQueueSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Looks only in the activity's own decor view, not in dialogs or popups, and lists the nodes
     * depth-first, so indexes follow the order of the screen's tree.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { found += node; node.children.forEach(::collect) }
        fun walk(view: View) {
            if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode)
            else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /** Clicks the clickable node that holds (or is) the node showing [label] as text or description. */
    private fun click(activity: Activity, label: String, occurrence: Int = 0) {
        fun SemanticsNode.shows() = config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true ||
            config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true
        // Occurrence indexes the matches in tree order; an index past the matches makes the list
        // lookup throw.
        var node: SemanticsNode? = nodes(activity).filter { it.shows() }[occurrence]
        // Climbs to the nearest ancestor with a click action; if none has one, the !! below fails.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        looper.idle()
    }

    private fun touch(activity: Activity, action: Int, x: Float, y: Float, downTime: Long) {
        // Every event of one gesture shares the down time, so they read as a single gesture; the
        // event time is the current uptime.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        activity.window.decorView.dispatchTouchEvent(event)
        event.recycle()
        looper.idle()
    }

    /**
     * Takes the first node whose text equals label exactly; a description alone does not match.
     */
    private fun boundsOf(activity: Activity, label: String) =
        nodes(activity).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }.boundsInWindow

    /** Presses at [start], optionally holds, then moves by [dy] in steps and lifts. */
    private fun drag(activity: Activity, start: Offset, dy: Float, holdMs: Long = 0L) {
        val down = SystemClock.uptimeMillis()
        touch(activity, MotionEvent.ACTION_DOWN, start.x, start.y, down)
        if (holdMs > 0) {
            // Compose times the long press with the coroutine default delay, which runs on real time.
            repeat(10) {
                // Sleeps real time and also advances the looper by the same slice: an 800 ms hold
                // is ten rounds of 80 ms.
                Thread.sleep(holdMs / 10)
                looper.idleFor(Duration.ofMillis(holdMs / 10))
            }
        }
        for (step in 1..10) {
            looper.idleFor(Duration.ofMillis(16))
            // Each move adds a tenth of dy, 16 ms of looper time apart: a 150 px drag moves 15 px
            // per step.
            touch(activity, MotionEvent.ACTION_MOVE, start.x, start.y + dy * step / 10, down)
        }
        touch(activity, MotionEvent.ACTION_UP, start.x, start.y + dy, down)
    }

    private fun texts(activity: Activity) = visibleTexts(activity)

    /**
     * Titles and paths are numbered from 1, so "Song 3" sits at index 2.
     */
    private fun queueSongs(count: Int) =
        (1..count).map { AudioFile(path = "/music/song$it.mp3", title = "Song $it", artist = "A", album = "", duration = 1000L, fileSize = 1L) }

    @Test
    fun miniPlayerShowsTheSongPlaysPausesSkipsExpandsAndHides() {
        val harness = PlaybackTestHarness(app)
        try {
            val songs = listOf(harness.wav("first"), harness.wav("second"))
            val playback = harness.connect()
            val prefs = app.getSharedPreferences("MusicLibrarySettings", Context.MODE_PRIVATE)
            val hidden = mutableStateOf(false)
            val progress = mutableStateOf(0f)
            // Counts the onExpand calls, so the test can see that tapping the title expands the
            // player exactly once.
            var expanded = 0
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent {
                Box(Modifier.height(400.dp)) {
                    MusicLibraryMiniPlayerBar(playback, hidden, prefs, progress, onExpand = { expanded++ })
                }
            }
            looper.idle()
            // No queue has been played yet, so the bar shows no title.
            assertFalse("first" in texts(activity)) // nothing loaded yet

            playback.playQueue(songs, songs[0].path)
            harness.waitUntil { playback.isPlaying() && "first" in texts(activity) }
            assertTrue("Artist" in texts(activity))
            click(activity, "Next track")
            harness.waitUntil { "second" in texts(activity) }
            // The player's current media id is the song's path, so it shows the skip reached the
            // second file.
            assertEquals(songs[1].path, harness.player.currentMediaItem!!.mediaId)
            harness.waitUntil { nodes(activity).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Pause") == true } }
            click(activity, "Pause")
            harness.waitUntil { !playback.isPlaying() && nodes(activity).any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Play") == true } }
            click(activity, "second")
            assertEquals(1, expanded)

            // A 150 px downward drag on the title hides the bar and stores the manual hide in the
            // preferences.
            drag(activity, boundsOf(activity, "second").center, dy = 150f)
            assertTrue(hidden.value && prefs.getBoolean("miniPlayerManuallyHidden", false))
            assertFalse("second" in texts(activity))

            val preview = mutableStateOf(true)
            val travel = mutableStateOf(40f)
            progress.value = 1f
            // Before the call: hidden true, preview true, progress 1, travel 40; the next
            // assertions expect all four reset and the stored flag cleared.
            revealMiniPlayerForUserPlayback(hidden, prefs, progress, preview, travel)
            looper.idle()
            assertTrue("second" in texts(activity))
            assertEquals(listOf(false, false, 0f, 0f), listOf(hidden.value, preview.value, progress.value, travel.value))
            assertFalse(prefs.getBoolean("miniPlayerManuallyHidden", true))
        } finally {
            harness.stop()
        }
    }

    @Test
    fun queueSheetListsPlaysRemovesAndReorders() {
        val songs = queueSongs(5)
        val played = mutableListOf<Int>()
        val removed = mutableListOf<String>()
        val moves = mutableListOf<Pair<Int, Int>>()
        val queue = mutableStateOf(songs)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            NowPlayingPlaylistSheetContent(
                queue = queue.value,
                currentAudioPath = songs[1].path,
                canReorder = true,
                hasMoreItems = false,
                onLoadMore = {},
                onPlayAtIndex = { played += it },
                // As the controller does: the source queue follows the edits.
                onRemoveByPath = { path -> removed += path; queue.value = queue.value.filterNot { it.path == path } },
                onMoveItem = { from, to ->
                    moves += from to to
                    queue.value = queue.value.toMutableList().apply { add(to, removeAt(from)) }
                },
            )
        }
        looper.idle()
        assertEquals(songs.map { it.title }, texts(activity).filter { it.startsWith("Song") })

        click(activity, "Song 3")
        // Clicking Song 3 reports index 2.
        assertEquals(listOf(2), played)

        // The fourth row's remove button: the row drops at once and its path is reported.
        click(activity, "Remove", occurrence = 3)
        assertEquals(listOf(songs[3].path), removed)
        assertFalse("Song 4" in texts(activity))

        // Long press on the first row's handle (right of its remove button), drag one and a half rows down.
        val remove = nodes(activity).filter { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Remove") == true }
        // The gap between the tops of two adjacent remove buttons gives one row's height.
        val rowHeight = remove[1].boundsInWindow.top - remove[0].boundsInWindow.top
        // The drag handle is taken as 24 px to the right of the first row's remove button, at its
        // vertical center.
        val handle = remove[0].boundsInWindow.centerRight + Offset(24f, 0f)
        drag(activity, handle, dy = rowHeight * 1.5f, holdMs = 800L)
        // One and a half rows down gives a single move from 0 to 1: [Song 1, Song 2, Song 3, Song
        // 5] becomes [Song 2, Song 1, Song 3, Song 5].
        assertEquals(listOf(0 to 1), moves)
        assertEquals(listOf("Song 2", "Song 1", "Song 3", "Song 5"), texts(activity).filter { it.startsWith("Song") })
    }

    @Test
    fun queueSheetLoadsPageAfterPageAsItScrollsDown() {
        val songs = queueSongs(30)
        val shown = mutableIntStateOf(10)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // As the mini player does: each page's callback asks for one page past what that page shows.
            val needed = shown.intValue
            NowPlayingPlaylistSheetContent(
                queue = songs.take(needed), currentAudioPath = null, canReorder = true, hasMoreItems = songs.size > needed,
                onLoadMore = { shown.intValue = needed + 10 }, onPlayAtIndex = {}, onRemoveByPath = {}, onMoveItem = { _, _ -> },
            )
        }
        looper.idle()
        repeat(2) {
            // The list is found as the node offering ScrollToIndex.
            val list = nodes(activity).first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
            // Scrolls to the last row shown, index 9 and then 19, and each scroll asks for the
            // next page.
            list.config[SemanticsActions.ScrollToIndex].action!!.invoke(shown.intValue - 1)
            looper.idle()
        }
        assertEquals(30, shown.intValue)
    }
}
