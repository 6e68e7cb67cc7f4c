/*
 * Reads and writes the enabled quick-access entries as a string set of enum names in
 * SharedPreferences.
 */
@file:JvmName("MusicLibraryQuickAccessPreferencesKt")

package com.example.LyricBox

import android.content.SharedPreferences

const val KEY_MUSIC_LIBRARY_QUICK_ACCESS = "music_library_quick_access"

fun readMusicLibraryQuickAccessPreference(prefs: SharedPreferences): List<MusicLibraryQuickAccess> {
    // A missing key enables every entry, while a stored empty set enables none; unknown names are
    // dropped, and results keep enum declaration order.
    val enabledKeys = if (prefs.contains(KEY_MUSIC_LIBRARY_QUICK_ACCESS)) {
        prefs.getStringSet(KEY_MUSIC_LIBRARY_QUICK_ACCESS, emptySet()).orEmpty()
    } else {
        MusicLibraryQuickAccess.entries.map { it.name }.toSet()
    }
    return MusicLibraryQuickAccess.entries.filter { it.name in enabledKeys }
}

fun writeMusicLibraryQuickAccessPreference(
    prefs: SharedPreferences,
    items: Collection<MusicLibraryQuickAccess>
) {
    prefs.edit().putStringSet(
        KEY_MUSIC_LIBRARY_QUICK_ACCESS,
        items.map { it.name }.toSet()
    ).apply()
}
