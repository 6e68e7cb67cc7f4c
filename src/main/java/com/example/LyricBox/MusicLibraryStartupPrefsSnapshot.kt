/*
 * Groups startup preference values into one immutable value object, with equality and copy
 * generated by the data class.
 */
package com.example.LyricBox

/**
 * configuredDarkMode is nullable, so it can hold a third state, null, besides true and false.
 */
internal data class MusicLibraryStartupPrefsSnapshot(
    val configuredDarkMode: Boolean?,
    val hasSetup: Boolean,
    val songClickAction: String,
    val hasConfirmedSongClickAction: Boolean,
    val autoDetectEmbeddedLyricsType: Boolean,
    val miniPlayerManuallyHidden: Boolean,
    val inlineLyricDisplaySelected: Boolean,
    val miniPlayerBackgroundMode: Int,
    val lyricPageBackgroundModeForMiniPlayer: Int,
    val miniPlayerLandscapeAlignment: Int,
    val musicLibraryStyle: Int
)
