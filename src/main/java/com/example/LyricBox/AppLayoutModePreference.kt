package com.example.LyricBox

import android.content.SharedPreferences
import androidx.annotation.StringRes

/** Key of the layout mode (an AppLayoutModePreference name) in the "AppSettings" preferences. */
const val KEY_APP_LAYOUT_MODE = "appLayoutMode"

/** The layout the screens take: chosen, or AUTO from the window's width. */
enum class AppLayoutModePreference(@param:StringRes val labelRes: Int) {
    AUTO(R.string.settings_layout_mode_auto),
    PHONE(R.string.settings_layout_mode_phone),
    TABLET(R.string.settings_layout_mode_tablet),
    WATCH(R.string.settings_layout_mode_watch);

    /** The layout in effect for a window this wide: AUTO is a watch below 240 dp, a tablet from 600 dp. */
    fun resolve(widthDp: Float): AppLayoutModePreference = when {
        this != AUTO -> this
        widthDp < 240f -> WATCH
        widthDp >= 600f -> TABLET
        else -> PHONE
    }

    /** Song grid columns: one on a phone or watch, at least two on a tablet. */
    fun columnCount(widthDp: Float): Int = when (resolve(widthDp)) {
        TABLET -> (widthDp / 360f).toInt().coerceAtLeast(2)
        else -> 1
    }

    companion object {
        fun read(prefs: SharedPreferences): AppLayoutModePreference =
            entries.firstOrNull { it.name == prefs.getString(KEY_APP_LAYOUT_MODE, null) } ?: AUTO
    }
}
