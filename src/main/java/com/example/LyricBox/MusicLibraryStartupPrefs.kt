package com.example.LyricBox

import android.content.Context
import com.example.LyricBox.ui.theme.DarkModeType

/** Key of the app-wide dark mode (a DarkModeType name) in the "AppSettings" preferences. */
const val KEY_APP_DARK_MODE = "darkMode"

/** Keys of the lyric page settings ("LyricPreviewSettings") that the library's mini player follows. */
internal const val KEY_PREVIEW_LYRIC_DISPLAY_SELECTED = "lyric_display_selected"
internal const val KEY_PREVIEW_PAGE_BACKGROUND_MODE = "page_background_mode"

/** null: follow the system. */
fun readConfiguredDarkMode(context: Context): Boolean? {
    val stored = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        .getString(KEY_APP_DARK_MODE, DarkModeType.FOLLOW_SYSTEM.name)
    return when (stored) {
        DarkModeType.DARK.name -> true
        DarkModeType.LIGHT.name -> false
        else -> null
    }
}

/** Every preference the library screen starts with, read at once (blocking: call it on IO). */
internal fun loadMusicLibraryStartupPrefsSnapshot(context: Context): MusicLibraryStartupPrefsSnapshot {
    val prefs = musicLibraryPrefs(context)
    val lyricPreviewPrefs = context.getSharedPreferences("LyricPreviewSettings", Context.MODE_PRIVATE)
    return MusicLibraryStartupPrefsSnapshot(
        configuredDarkMode = readConfiguredDarkMode(context),
        hasSetup = prefs.getBoolean(KEY_HAS_SETUP, false),
        songClickAction = prefs.getString(KEY_SONG_CLICK_ACTION, SONG_CLICK_ACTION_PLAY_MUSIC)
            ?: SONG_CLICK_ACTION_PLAY_MUSIC,
        hasConfirmedSongClickAction = prefs.getBoolean(KEY_HAS_CONFIRMED_SONG_CLICK_ACTION, false),
        autoDetectEmbeddedLyricsType = prefs.getBoolean(KEY_AUTO_DETECT_EMBEDDED_LYRICS_TYPE, true),
        miniPlayerManuallyHidden = prefs.getBoolean(KEY_MINI_PLAYER_MANUALLY_HIDDEN, false),
        inlineLyricDisplaySelected = lyricPreviewPrefs.getBoolean(KEY_PREVIEW_LYRIC_DISPLAY_SELECTED, false),
        miniPlayerBackgroundMode = prefs.getInt(KEY_MINI_PLAYER_BACKGROUND_MODE, 0),
        lyricPageBackgroundModeForMiniPlayer = lyricPreviewPrefs.getInt(KEY_PREVIEW_PAGE_BACKGROUND_MODE, 3),
        miniPlayerLandscapeAlignment = prefs.getInt(KEY_MINI_PLAYER_LANDSCAPE_ALIGNMENT, 1),
        musicLibraryStyle = prefs.getInt(KEY_MUSIC_LIBRARY_STYLE, 0)
    )
}
