package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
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

/** The stored dark mode as the settings' picker shows it (FOLLOW_SYSTEM ↔ null, LIGHT ↔ false, DARK ↔ true). */
fun readDarkModeType(context: Context): DarkModeType = when (readConfiguredDarkMode(context)) {
    true -> DarkModeType.DARK
    false -> DarkModeType.LIGHT
    null -> DarkModeType.FOLLOW_SYSTEM
}

fun writeDarkModeType(context: Context, type: DarkModeType) {
    context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit().putString(KEY_APP_DARK_MODE, type.name).apply()
}

/** A preference's value, read again each time the key (or the whole file, on clear) changes. */
@Composable
internal fun <T> rememberPreferenceValue(prefs: SharedPreferences, key: String, read: (SharedPreferences) -> T): T {
    val state = remember(prefs, key) { mutableStateOf(read(prefs)) }
    DisposableEffect(prefs, key) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changed, changedKey ->
            if (changedKey == null || changedKey == key) state.value = read(changed)
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
    return state.value
}

/** Whether the app is dark now: the stored dark mode, followed at once, or the system's. */
@Composable
fun appDarkTheme(): Boolean {
    val context = LocalContext.current
    val prefs = remember { context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE) }
    return rememberPreferenceValue(prefs, KEY_APP_DARK_MODE) { readConfiguredDarkMode(context) } ?: isSystemInDarkTheme()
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
