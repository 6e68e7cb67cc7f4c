package com.example.LyricBox

import android.content.Context
import android.content.SharedPreferences

/**
 * The library screen's preferences file and its keys. The library settings screen and the app
 * settings write the same keys; the library reads them at start and for each scan.
 */
const val MUSIC_LIBRARY_PREFS = "MusicLibrarySettings"

const val KEY_HAS_SETUP = "hasSetup"
/** true: scan the system media library (MediaStore); false: walk the chosen folders. */
const val KEY_USE_NATIVE_MEDIA_LIBRARY = "useNativeMediaLibrary"
const val KEY_AUDIO_FOLDERS = "audioFolders"
const val KEY_EXCLUDE_FOLDERS = "excludeFolders"
/** Leave out audio shorter than 60 s. */
const val KEY_EXCLUDE_SHORT_AUDIO = "excludeShortAudio"
const val KEY_AUTO_SCAN_LIBRARY = "autoScanLibrary"
const val KEY_SONG_CLICK_ACTION = "songClickAction"
const val KEY_HAS_CONFIRMED_SONG_CLICK_ACTION = "hasConfirmedSongClickAction"
const val KEY_AUTO_DETECT_EMBEDDED_LYRICS_TYPE = "autoDetectEmbeddedLyricsType"
/** 1 = compact rows, else standard. */
const val KEY_MUSIC_LIBRARY_STYLE = "musicLibraryStyle"
const val KEY_MINI_PLAYER_MANUALLY_HIDDEN = "miniPlayerManuallyHidden"
const val KEY_MINI_PLAYER_BACKGROUND_MODE = "miniPlayerBackgroundMode"
const val KEY_MINI_PLAYER_LANDSCAPE_ALIGNMENT = "miniPlayerLandscapeAlignment"
/** Artist names never split (a name holding "&", "/" …) and extra featuring keywords (string sets). */
const val KEY_ARTIST_SPLIT_WHITELIST = "artistSplitWhitelist"
const val KEY_FEATURING_KEYWORDS = "featuringKeywords"
const val KEY_LAST_SCANNED_FOLDERS = "lastScannedFolders"
const val KEY_LAST_NATIVE_MEDIA_SYNC_AT = "lastNativeMediaSyncAt"

/** Song click actions (KEY_SONG_CLICK_ACTION). */
const val SONG_CLICK_ACTION_PLAY_MUSIC = "playMusic"
const val SONG_CLICK_ACTION_EDIT_LYRICS = "editLyrics"
const val SONG_CLICK_ACTION_EDIT_METADATA = "editMetadata"

fun musicLibraryPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences(MUSIC_LIBRARY_PREFS, Context.MODE_PRIVATE)

/** A string-set preference as a sorted list. */
fun readStringListPreference(prefs: SharedPreferences, key: String): List<String> =
    prefs.getStringSet(key, emptySet()).orEmpty().sorted()
