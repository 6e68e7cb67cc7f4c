/*
 * Checks monthly listening recaps two ways. The first test calls PlaybackStatsManager directly:
 * plays spread over days and flushes must sum per month and rank songs, artists and albums. The
 * second test runs the embedded recap screen and the stats debug activity as Robolectric
 * activities and reads their Compose semantics trees by hand. In that tree, nodes gathers every
 * node, click fires the nearest clickable ancestor of a text, and waitForText polls while
 * advancing the main looper. The state handed to onState is fed back to a new screen, so the month
 * chosen is kept.
 */
package com.example.LyricBox

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MusicRecapTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Builds a whole hour in ZoneId.systemDefault(), which is read at each call, so the dates
     * follow the zone the test sets. The hour defaults to noon, which puts a day's plays well
     * inside that day.
     */
    private fun at(year: Int, month: Int, day: Int, hour: Int = 12) =
        ZonedDateTime.of(year, month, day, hour, 0, 0, 0, ZoneId.systemDefault()).toInstant().toEpochMilli()

    private fun song(title: String, artist: String = "Ann", album: String = "Disc") =
        PlaybackStatsSong("/m/$title.mp3", title, artist, album, 200_000L)

    @Test
    fun monthlyRecapSumsDaysAndRanksByTimeThenRecencyThenName() = runBlocking {
        // Set before any date is built, so the hour-23 plays on Dec 31 and Nov 30 are tied to
        // those local days.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val manager = PlaybackStatsManager(app)
        // Two counted plays of delta are split by a flush, so the second flush must add to the
        // rows the first one wrote.
        manager.recordPlayback(song("delta"), 100_000L, true, at(2026, 12, 1))
        manager.recordPlayback(song("delta"), 200_000L, true, at(2026, 12, 31, 23))
        manager.flush()
        manager.recordPlayback(song("beta", "Bob"), 120_000L, true, at(2026, 12, 2))
        manager.recordPlayback(song("Alpha", "Bob"), 120_000L, true, at(2026, 12, 2))
        // This play is not counted, but its 120_000 ms still goes into every December total. "Ann
        // / Cy" splits into two artists.
        manager.recordPlayback(song("gamma", "Ann / Cy", "Other"), 120_000L, false, at(2026, 12, 3))
        // This play is one hour before December in local time, so it must stay out of December and
        // make November a month of its own.
        manager.recordPlayback(song("delta"), 1_000L, false, at(2026, 11, 30, 23))
        manager.recordPlayback(song("beta", "Bob"), 1_000L, true, at(2025, 12, 5))
        manager.flush()

        // Months come newest first, one for each month with any play, even a single 1_000 ms play.
        assertEquals(
            listOf(PlaybackMonth(2026, 12), PlaybackMonth(2026, 11), PlaybackMonth(2025, 12)),
            manager.loadAvailableMonths()
        )
        val recap = manager.loadMonthlyRecap(PlaybackMonth(2026, 12))
        // 100_000 + 200_000 (delta) + 3 × 120_000 (beta, Alpha, gamma) = 660_000.
        assertEquals(660_000L, recap.totalDurationMs)
        // Time desc, then the later play first (gamma), then title ignoring case (Alpha before beta).
        assertEquals(listOf("delta", "gamma", "Alpha", "beta"), recap.songs.map { it.title })
        assertEquals(300_000L, recap.songs[0].totalDurationMs)
        // Ann gets delta's 300_000 plus gamma's 120_000, which is 420_000. Cy gets gamma's full
        // 120_000, not a share of it.
        assertEquals(listOf("Ann" to 420_000L, "Bob" to 240_000L, "Cy" to 120_000L), recap.artists.map { it.artistName to it.totalDurationMs })
        // There are two "Disc" rows: Ann's holds delta and Bob's holds beta and Alpha.
        assertEquals(listOf("Disc" to 300_000L, "Disc" to 240_000L, "Other" to 120_000L), recap.albums.map { it.albumName to it.totalDurationMs })
        // Flushes add up: two flushes of delta add their plays; a play not counted adds none.
        assertEquals(2, manager.dao.getSongByKey("/m/delta.mp3")!!.playCount)
        assertEquals(0, manager.dao.getSongByKey("/m/gamma.mp3")!!.playCount)
        assertEquals(1_000L, manager.loadMonthlyRecap(PlaybackMonth(2026, 11)).totalDurationMs)
    }

    /**
     * Collects every semantics node under each Compose root in the view tree, depth-first. Each
     * root is measured and laid out first so its nodes are current. The unmerged tree keeps texts
     * that merging would fold into a parent.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        val found = mutableListOf<SemanticsNode>()
        fun collect(node: SemanticsNode) { found += node; node.children.forEach(::collect) }
        fun walk(view: View) {
            if (view is ViewRootForTest) { view.measureAndLayoutForTest(); collect(view.semanticsOwner.unmergedRootSemanticsNode) }
            else if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    private fun click(activity: Activity, label: String) {
        // Needs an exact Text entry, and first throws if no node has it. A text node is often not
        // clickable itself, so the loop climbs to the first ancestor with OnClick.
        var node: SemanticsNode? = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        looper.idleFor(Duration.ofMillis(100))
    }

    /**
     * Gives up after 10 s of wall time. Each round advances the looper and also sleeps, so work on
     * other threads can finish. The failure message lists the texts seen.
     */
    private fun waitForText(activity: Activity, text: String) {
        val end = System.currentTimeMillis() + 10_000
        while (text !in visibleTexts(activity)) {
            check(System.currentTimeMillis() < end) { "no \"$text\" in ${visibleTexts(activity)}" }
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    @Test
    fun recapPageShowsTheRecordedMonthSwitchesMonthsAndOpensArtists() {
        // Setting the animator scale to 0 stops animations that follow this system setting from
        // holding back the texts waited for.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val now = ZonedDateTime.now()
        // First day of last month, at the current time of day.
        val previous = now.minusMonths(1).withDayOfMonth(1)
        val manager = playbackStatsManagerOf(app)
        fun show(onState: (MusicRecapCachedState) -> Unit = {}, onArtist: (String) -> Unit = {}, state: MusicRecapCachedState = MusicRecapCachedState()) =
            Robolectric.buildActivity(ComponentActivity::class.java).setup().also {
                it.get().setContent { EmbeddedMusicRecapScreen(emptyList(), state, onState, onArtist, {}) }
            }
        show().also { waitForText(it.get(), "No listening recorded this month") }.destroy()

        // No time is given, so the play falls in the current month. 3_720_000 ms is 62 min, shown
        // as "1 h 2 min", and both artists of "Ann / Bob" get it.
        manager.recordPlayback(song("Night Song", "Ann / Bob"), 3_720_000L, true)
        manager.recordPlayback(song("Old Song", "Cy"), 90_000L, true, previous.toInstant().toEpochMilli())
        var artist = ""
        var cached = MusicRecapCachedState()
        val controller = show({ cached = it }, { artist = it })
        val activity = controller.get()
        val month = "%d-%02d".format(now.year, now.monthValue)
        waitForText(activity, "You listened for 62 min in $month")
        listOf("Favourite songs", "Night Song", "1 h 2 min", "1. Ann", "2. Bob", "1. Disc").forEach { assertTrue(it, it in visibleTexts(activity)) }
        // The artist row passes the plain name, without its rank, to onArtist.
        click(activity, "2. Bob")
        assertEquals("Bob", artist)

        click(activity, "Month: $month")
        val other = "%d-%02d".format(previous.year, previous.monthValue)
        waitForText(activity, other)
        click(activity, other)
        waitForText(activity, "Old Song")
        assertTrue("1 min 30 s" in visibleTexts(activity))
        controller.destroy()
        assertEquals(previous.monthValue, cached.recapData!!.month.month)

        // Opened again with the state the library keeps: a play made since is counted, in the month still selected.
        manager.recordPlayback(song("New Song", "Dee"), 120_000L, true, previous.toInstant().toEpochMilli())
        // The headline is 90_000 + 120_000 = 210_000 ms, shown as "3 min", so the leftover 30 s is
        // dropped.
        val again = show({ cached = it }, state = cached)
        waitForText(again.get(), "You listened for 3 min in $other")
        assertTrue("New Song" in visibleTexts(again.get()))
        again.destroy()

        // The debug rows give 3_720_000 ms as whole seconds (3720) with the play count. The song
        // row shows the full tag, and the artist row shows just Bob.
        val debug = Robolectric.buildActivity(PlaybackStatsDebugActivity::class.java).setup().get()
        waitForText(debug, "Night Song - Ann / Bob  3720 秒 · 1 次")
        assertTrue("Bob  3720 秒 · 1 次" in visibleTexts(debug))
    }
}
