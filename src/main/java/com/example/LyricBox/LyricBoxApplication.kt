/*
 * Sets up process-wide services when the app starts and reacts to the process coming to the
 * foreground and to memory pressure. Each foreground start refreshes the LAN separation connection
 * state and starts a background lyric index sync on the IO dispatcher. An atomic flag lets only
 * one sync run at a time. Memory callbacks ask FairMemoryManager to trim.
 */
package com.example.LyricBox

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.LyricBox.audio.LanSeparationConnectionState
import com.example.LyricBox.lyrics.api.TtmlHubClient
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class LyricBoxApplication : Application() {
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This is true while a sync coroutine is running, and false otherwise.
     */
    private val lyricIndexCheckRunning = AtomicBoolean(false)
    /**
     * The client is built on the first sync attempt, not in onCreate.
     */
    private val ttmlHubClient by lazy {
        TtmlHubClient(this)
    }

    private fun checkLunaBeatLyricIndex() {
        // When a sync is still running, a new foreground start returns here without launching
        // another one.
        if (!lyricIndexCheckRunning.compareAndSet(false, true)) {
            return
        }
        applicationScope.launch {
            try {
                // runCatching swallows sync failures. The finally block clears the flag even on
                // failure or cancellation, so the next start can try again.
                runCatching { ttmlHubClient.syncIfNeeded(true) }
            } finally {
                lyricIndexCheckRunning.set(false)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        FairMemoryManager.initialize(this)
        AppLanguage.trackActivities(this)
        // The observer's onStart fires each time the whole process moves to the foreground, not
        // for every activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                LanSeparationConnectionState.refresh(this@LyricBoxApplication)
                checkLunaBeatLyricIndex()
            }
        })
    }

    override fun onLowMemory() {
        super.onLowMemory()
        FairMemoryManager.trimMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Levels below TRIM_MEMORY_RUNNING_LOW, such as RUNNING_MODERATE, are ignored. Higher
        // ones, including UI_HIDDEN and the background levels, trigger a trim.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            FairMemoryManager.trimMemory()
        }
    }
}
