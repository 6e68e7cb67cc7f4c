/*
 * Holds one lazily built PlaybackStatsManager for the whole process; the first get call creates it
 * from its Context, and later calls return that same instance and ignore their Context.
 */
package com.example.LyricBox

import android.content.Context

internal object PlaybackStatsManagerHolder {

    @Volatile
    private var instance: PlaybackStatsManager? = null

    fun get(context: Context): PlaybackStatsManager {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check inside synchronized stops two threads from each building one.
        return instance ?: synchronized(this) {
            instance ?: PlaybackStatsManager(context).also {
                instance = it
            }
        }
    }
}
