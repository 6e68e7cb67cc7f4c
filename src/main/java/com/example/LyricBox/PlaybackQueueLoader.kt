package com.example.LyricBox

import android.content.Context

/**
 * Loads the playback queue entries from `LocalPlaylistStore`.
 */
internal class PlaybackQueueLoader(private val context: Context) {
    /**
     * Runs on the caller's dispatcher; no IO switch happens here.
     */
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope): List<LocalPlaylistEntry> =
        LocalPlaylistStore.loadPlaybackQueueEntries(context)
}
