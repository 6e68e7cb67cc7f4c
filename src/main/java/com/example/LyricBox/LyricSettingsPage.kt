/*
 * Enumerates the settings pages with MAIN first; declaration order sets each constant's ordinal
 * and the order of entries, so reordering changes both.
 */
package com.example.LyricBox

internal enum class LyricSettingsPage {
    MAIN,
    STATUS_BAR_LYRIC,
    DESKTOP_LYRIC,
    PAGE_BACKGROUND,
    TRANSLATION_TRANSLITERATION,
    LYRIC_DISPLAY_STYLE,
    LYRIC_DISPLAY_MODE,
    LYRIC_DISPLAY_POSITION,
    LYRIC_PLAYBACK_STATE,
    LYRIC_ANIMATION_SETTINGS,
    FONT_SETTINGS,
    FONT_COLOR,
    FONT_SIZE,
    FONT_WEIGHT,
    INTERLUDE_ANIMATION,
    WORD_LIFT_ANIMATION,
    CUSTOM_FONT,
    FONT_PREVIEW,
    LYRIC_SOURCE_PRIORITY
}
