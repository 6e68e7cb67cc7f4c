/*
 * Stores whether playback may run alongside other audio in the private AppSettings preferences;
 * audio focus counts as enabled exactly when that flag is off, which is the default.
 */
package com.example.LyricBox

import android.content.Context

const val KEY_ALLOW_SIMULTANEOUS_PLAYBACK = "allowSimultaneousPlayback"
const val DEFAULT_ALLOW_SIMULTANEOUS_PLAYBACK = false

fun isAudioFocusEnabled(context: Context): Boolean {
    return !isSimultaneousPlaybackAllowed(context)
}

fun isSimultaneousPlaybackAllowed(context: Context): Boolean {
    return context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        .getBoolean(KEY_ALLOW_SIMULTANEOUS_PLAYBACK, DEFAULT_ALLOW_SIMULTANEOUS_PLAYBACK)
}

fun setSimultaneousPlaybackAllowed(context: Context, enabled: Boolean) {
    context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        .edit()
        .putBoolean(KEY_ALLOW_SIMULTANEOUS_PLAYBACK, enabled)
        .apply()
}
