package com.example.LyricBox

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MusicLibraryActivity.loadStartupPrefs(
    externalPath: String?,
    context: Context,
) {
    // Prefs are read on the IO dispatcher, and the snapshot is stored before the redirect check,
    // so it is set even when this activity finishes.
    val snapshot = withContext(Dispatchers.IO) {
        loadMusicLibraryStartupPrefsSnapshot(context)
    }
    startupPrefsSnapshot = snapshot

    // Without an opened file and without a finished setup, go to the first-time settings screen.
    if (externalPath == null && !snapshot.hasSetup) {
        context.startActivity(
            Intent(context, MusicLibrarySettingsActivity::class.java).apply {
                putExtra("isFirstSetup", true)
            },
        )
        finish()
    }
}
