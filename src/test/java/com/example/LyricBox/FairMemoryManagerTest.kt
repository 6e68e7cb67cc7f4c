/*
 * Checks that trim and kill broadcasts reach FairMemoryManager and are answered through a binder.
 * Each broadcast carries a "common" bundle with a notify type, a notify id and that binder.
 * broadcast sends the intent, runs the main looper so the receiver handles it, then waits for the
 * reply. Callbacks are registered in order: first the trim callback, then one that refuses kills,
 * so only the second broadcast meets a refusal.
 */
package com.example.LyricBox

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FairMemoryManagerTest {
    /**
     * Plays the receiving side of the reply: the latch opens on the first transaction, and values
     * keeps the ints read, in order.
     */
    private class ReplyBinder : Binder() {
        val replied = CountDownLatch(1)
        val values = mutableListOf<Int>()

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Reads three ints per transaction; the assertions below show them as the notify type,
            // the notify id and a result of 0 after the trim and 1 after the refused kill.
            repeat(3) { values += data.readInt() }
            replied.countDown()
            return true
        }
    }

    private fun broadcast(action: String, binder: ReplyBinder) {
        val common = Bundle().apply {
            putInt("notifyType", 7)
            putInt("notifyId", 42)
            putBinder("callback", binder)
        }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(action).putExtra("common", common))
        // The receiver runs on the main looper, so it has to be idled before waiting; the test
        // fails if no reply comes within 5 s.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(binder.replied.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun systemTrimAndKillBroadcastsReachTheAppAndAreAnswered() {
        // A cached preview entry that the trim has to clear, checked below.
        playerLyricPreviewPayloadCache["/music/a.flac"] = PlayerLyricPreviewPayload(emptyList(), emptyList(), emptyList(), emptyList())
        val trimmed = CountDownLatch(1)
        FairMemoryManager.registerCallback(object : FairMemoryManager.Callback {
            override fun onMemoryTrim() = trimmed.countDown()
        })
        val binder = ReplyBinder()
        broadcast("itgsa.intent.action.TRIM", binder)
        assertTrue(trimmed.await(1, TimeUnit.SECONDS))
        assertTrue(playerLyricPreviewPayloadCache.isEmpty())
        assertEquals(listOf(7, 42, 0), binder.values)

        // A kill that a callback refuses is answered with failure.
        FairMemoryManager.registerCallback(object : FairMemoryManager.Callback {
            // With this callback registered, the kill's reply carries 1 as its third int.
            override fun onMemoryKill() = false
        })
        val killBinder = ReplyBinder()
        broadcast("itgsa.intent.action.KILL", killBinder)
        assertEquals(listOf(7, 42, 1), killBinder.values)
    }
}
